/*
 * Runs the application. startApp shows a logo splash in full-screen mode and hands screen building
 * to a background thread, which loads stored settings and history, builds the menu, outbox,
 * settings, about, compose and status screens, and then shows the menu. One commandAction receives
 * commands from these screens, finds which one is current and switches screens from there.
 * sendMessage reads the compose fields, sends through a server connection or an SMS sender
 * depending on the stored transport mode, and records the message in the outbox history.
 */
import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class MotoSMS extends MIDlet implements CommandListener, Runnable {
	public boolean started = false;

	public static String appVersion;

	public static final Command exitCommand = new Command("Выход", Command.EXIT, 15);
	public static final Command sendCommand = new Command("Отправить", Command.OK, 15);
	public static final Command saveCommand = new Command("Сохранить", Command.OK, 0);

	public static MainCanvas displayManager;
	public MenuScreen menuScreen;

	public AlertScreen aboutAlert;
	public MenuScreen outboxScreen;

	public SmsStore smsStore;
	public SmsComposeForm composeScreen;
	public SmsBaseScreen smsBaseScreen;
	public SmsStatusScreen sendScreen;
	public Form settingsForm;
	public TextField loginField;
	public TextField passwordField;
	public ChoiceGroup fontChoice;

	private Screen splashScreen;

	public MotoSMS() {
	}

	public void startApp() {
		appVersion = getAppProperty("MIDlet-Version");
		// started is set only when the background thread finishes, so a later startApp call after
		// that skips rebuilding screens.
		if (!started) {
			try {
				// If the logo can't be loaded, the exception is ignored and splashScreen stays
				// null.
				splashScreen = new Screen(Image.createImage("/logo.png"));
				splashScreen.title = appVersion;
			} catch (IOException e) {
			}

			displayManager = MainCanvas.getInstance(this);
			displayManager.show();
			displayManager.setFullScreenMode(true);
			displayManager.setScreen(splashScreen);
			// Screen building runs on its own thread so startApp returns while the splash is on
			// display.
			new Thread(this).start();
		}
	}

	public final void run() {
		initScreens();
		started = true;
		// Full-screen mode ends only after initScreens has built everything and shown the menu.
		displayManager.setFullScreenMode(false);
	}

	public final void initScreens() {
		smsStore = new SmsStore();
		smsStore.init("/res/");

		// apply font settings
		displayManager.setFont(MainCanvas.fontNames[smsStore.selectedFont]);

		// create menu
		menuScreen = new MenuScreen("MotoSMS v" + appVersion, MenuScreen.STYLE_SPECIAL);
		menuScreen.addCommand(exitCommand);
		menuScreen.addCommand(smsStore.cmdSelect);
		// FIRE on the list sends cmdSelect, the same command as the soft key, so both reach the
		// same branch of commandAction.
		menuScreen.selectCommand = smsStore.cmdSelect;
		menuScreen.setCommandListener(this);
		menuScreen.addItem("Новое SMS", null);
		menuScreen.addItem("Готовые SMS", null);
		menuScreen.addItem("Шаблоны", null);
		menuScreen.addItem("Отправка по времени", null);
		menuScreen.addItem("Исходящие", null);
		menuScreen.addItem("Настройки", null);
		menuScreen.addItem("О программе", null);

		// about alert
		aboutAlert = new AlertScreen("О программе", "", null, AlertType.INFO);
		aboutAlert.addCommand(smsStore.cmdBack);
		aboutAlert.setCommandListener(this);

		// create history screen
		outboxScreen = new MenuScreen("Исходящие", MenuScreen.STYLE_SPECIAL);
		outboxScreen.addCommand(smsStore.cmdBack);
		outboxScreen.addCommand(sendCommand);
		// FIRE on an outbox row sends sendCommand, which reopens the compose form with that row's
		// number.
		outboxScreen.selectCommand = sendCommand;
		outboxScreen.setCommandListener(this);

		// create resource browser
		smsBaseScreen = new SmsBaseScreen(this);

		// create compose screen
		composeScreen = new SmsComposeForm(this);

		// create settings screen
		settingsForm = new Form("Настройки");
		loginField = new TextField("Логин", null, 32, TextField.EMAILADDR);
		passwordField = new TextField("Пароль", null, 32, TextField.PASSWORD);
		fontChoice = new ChoiceGroup("Шрифт", Choice.EXCLUSIVE, MainCanvas.fontNames, null);
		// The font list is preselected from the stored font, while the login and password fields
		// are filled each time showSettings runs.
		fontChoice.setSelectedIndex(smsStore.selectedFont, true);
		settingsForm.append(loginField);
		settingsForm.append(passwordField);
		settingsForm.append(fontChoice);
		settingsForm.addCommand(saveCommand);
		settingsForm.addCommand(smsStore.cmdBack);
		settingsForm.setCommandListener(this);

		sendScreen = new SmsStatusScreen();
		sendScreen.addCommand(smsStore.cmdBack);
		sendScreen.setCommandListener(this);

		showMenu();
	}

	public void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public final void commandAction(Command cmd, Displayable d) {
		Object curDisplayable;

		// The Displayable the command came from is passed through resolveScreen, and the result is
		// compared by identity with each screen field below.
		curDisplayable = displayManager.resolveScreen(d);

		if (curDisplayable == menuScreen) {
			if (cmd == smsStore.cmdSelect) {
				// Cursor values follow the order in which initScreens added the menu items.
				switch (menuScreen.cursor) {
					case 0:
						showCompose("", "");
						break;
					case 1:
						showSmsBase();
						break;
					case 4:
						showOutbox();
						break;
					case 5:
						showSettings();
						break;
					case 6:
						showAbout();
						break;
				}
			}

			if (cmd == exitCommand)
				destroyApp(true);

		} else if (curDisplayable == smsBaseScreen) {
			if (cmd == smsStore.cmdSelect) {
				showCompose(null, smsBaseScreen.selectedText);
			} else if (cmd == smsStore.cmdBack) {
				showMenu();
			}

		} else if (curDisplayable == outboxScreen) {
			// Outbox rows are built from phoneNumbers in the same order, so the cursor indexes the
			// matching number; the size check keeps an empty outbox from being indexed.
			if (cmd == sendCommand && smsStore.phoneNumbers.size() > 0) {
				showCompose((String)smsStore.phoneNumbers.elementAt(outboxScreen.cursor), null);
			}

			if (cmd == smsStore.cmdBack) showMenu();

		} else if (curDisplayable == sendScreen) {
			if (cmd == smsStore.cmdBack) showCompose(null, null);

		} else if (curDisplayable == settingsForm) {
			if (cmd == smsStore.cmdBack) {
				showMenu();
			}

			if (cmd == saveCommand) {
				// The settings form has no transport field, so the stored transportMode is passed
				// back unchanged.
				smsStore.saveSettings(loginField.getString(),
									passwordField.getString(),
									fontChoice.getSelectedIndex(),
									smsStore.transportMode);

				// apply font settings
				displayManager.setFont(MainCanvas.fontNames[smsStore.selectedFont]);
				showMenu();
			}

		} else if (curDisplayable == aboutAlert) {
			if (cmd == smsStore.cmdBack)
				showMenu();

		}
	}

	public final void showCompose(String phoneNumber, String messageText) {
		composeScreen.fillFields(phoneNumber, messageText);
		displayManager.setDisplayable(composeScreen);
	}

	public final void showSmsBase() {
		smsBaseScreen.showResource(null);
		smsBaseScreen.setCommandListener(this);
		displayManager.setScreen(smsBaseScreen);
	}

	public final void showOutbox() {
		String text;

		// clear resets the cursor and scroll, so the outbox opens on its first row.
		outboxScreen.clear();

		for (int i = 0; i < smsStore.phoneNumbers.size(); i++) {
			// Rows are numbered from 1 in history order, newest first because addHistory inserts
			// at the front; the second stored number shows as "2) " followed by the number.
			text = "" + (i+1) + ") " + smsStore.phoneNumbers.elementAt(i);
			outboxScreen.addItem(text, smsStore.recentIcon);
		}
		displayManager.setScreen(outboxScreen);
	}

	public final void showSettings() {
		loginField.setString(smsStore.userEmail);
		passwordField.setString(smsStore.userPassword);
		displayManager.setDisplayable(settingsForm);
	}

	public final void showMenu() {
		displayManager.setScreen(menuScreen);
	}

	public final void showAbout() {
		// Memory figures are shifted right by 10 to turn bytes into kilobytes, so 524288 free
		// bytes shows as 512.
		aboutAlert.setBody(	"MotoSMS v" + appVersion + " by A.Sample\r\n" +
							"\r\n" +
							"Подборка лучших SMS, легкость и удобство использования, сделайте приятное своей половинке, " +
							"прикольнитесь над другом или просто читайте и наслаждайтесь!\r\n" +
							"\r\n" +
							"Эта программа была написана СПЕЦИАЛЬНО для\r\n" +
							"www.phoneforum.example\r\n" +
							"\r\n" +
							"Спасибо Tester2000, SampleDev за помощь в разработке и идеи\r\n" +
							"\r\n" +
							"- System Info -\r\n" +
							"Mem: " + (Runtime.getRuntime().freeMemory() >> 10) + "/" + (Runtime.getRuntime().totalMemory() >> 10) + "Kb\r\n" +
							"Screen: " + MainCanvas.width + "x" + MainCanvas.height + "\r\n" +
							"Colors: " + MainCanvas.colorCount + "\r\n" +
							"AlphaLevels: " + MainCanvas.alphaLevelCount);
		displayManager.setScreen(aboutAlert);
	}

	public final void sendMessage() {
		String phone;
		String text;
		ServerConnection serverConnection;
		SmsSender sms;

		// read phone number and text
		phone = composeScreen.getPhoneNumber();
		text = composeScreen.getText();

		// Nothing happens when either field is empty; the status screen is shown first and is
		// handed to whichever sender runs.
		if (phone.length() > 0 && text.length() > 0) {
			// prepare to send message
			displayManager.setScreen(sendScreen);

			// Mode 1 sends through ServerConnection with the stored login and password, and mode 0
			// through SmsSender. Any other value sends nothing, yet the message is still added to
			// the history below, as it is in every case without checking an outcome.
			if (smsStore.transportMode == 1) {
				serverConnection = new ServerConnection();
				serverConnection.start(smsStore.userEmail, smsStore.userPassword, phone, text, sendScreen);
			} else if (smsStore.transportMode == 0) {
				sms = new SmsSender();
				sms.send(phone, text, sendScreen);
			}

			// add to outbox
			smsStore.addHistory(phone, text, System.currentTimeMillis());
		}
	}
}
