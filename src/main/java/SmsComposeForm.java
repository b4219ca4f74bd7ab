/*
 * Form for writing one message, with a phone number field, a body field and a transport choice.
 * Item commands on the fields transliterate the body, open a phone-book picker shown on the shared
 * canvas, or switch to other midlet views. Form and picker commands both arrive at the Displayable
 * overload, which tells them apart through MainCanvas.resolveScreen. Body edits relabel the field
 * with an estimated message count, and Send saves the chosen transport before handing off to the
 * midlet.
 */
import com.motorola.phonebook.PhoneBookRecord;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class SmsComposeForm extends Form implements CommandListener, ItemCommandListener, ItemStateListener {
    public final static Command		cmdPhonebook	= new Command( "Справочник", Command.ITEM, 16 );	
    public final static Command		cmdOutbox		= new Command( "Исходящие", Command.ITEM, 17 );
    public final static Command		cmdTranslit		= new Command( "Транслит", Command.ITEM, 16 );
    public final static Command		cmdFromBase		= new Command( "Из базы", Command.ITEM, 17 );	    
    public PhoneBookMenu	picker;
    public MotoSMS		midlet;
    public TextField	phoneField;
    public ChoiceGroup	transportGroup;
    public TextField	bodyField;

    public SmsComposeForm( MotoSMS midlet ) {
        super( "Отправить SMS" );
        this.midlet         = midlet;
        phoneField			= new TextField( "Номер", null, 16, TextField.PHONENUMBER );
		phoneField.addCommand( cmdPhonebook );
        phoneField.addCommand( cmdOutbox );
		phoneField.setItemCommandListener( this );
        bodyField			= new TextField( "Текст (1 смс)", null, 1024, TextField.ANY );
        bodyField.addCommand( cmdTranslit );
        bodyField.addCommand( cmdFromBase );
        bodyField.setItemCommandListener( this );
        transportGroup		= new ChoiceGroup( "Транспорт", ChoiceGroup.POPUP );
        transportGroup.append( "SMS", null );
        transportGroup.append( "Agent@Mail.Ru", null );
        // Starts on the stored SmsStore.transportMode, an index into the two entries above.
        transportGroup.setSelectedIndex( SmsStore.transportMode, true );

		picker = new PhoneBookMenu();
        picker.addCommand( SmsStore.cmdOk );
        picker.addCommand( SmsStore.cmdBack );
        picker.selectCommand = SmsStore.cmdOk;
        picker.setCommandListener( this );
		append( phoneField );
        append( bodyField );
		append( transportGroup );
		addCommand( MotoSMS.sendCommand );
        addCommand( SmsStore.cmdBack );
        setCommandListener( this );
        setItemStateListener( this );
    }

	public final void commandAction( Command c, Displayable d ) {
		MainCanvas canvas = MainCanvas.instance;
		// Commands raised on the canvas resolve to its current screen, so the picker is recognised
		// by identity.
		Object screen = canvas.resolveScreen( d );
		if( screen != this  ){
			if( screen == picker  ){
				if( c == SmsStore.cmdOk  ){

					PhoneBookRecord pbr = new PhoneBookRecord();
					try {
						// Reads the phone-book record at one past the picker's cursor; a failed
						// read only prints its trace.
						pbr.getRecord( picker.cursor + 1, 0 );
					} catch (Exception e) {
						e.printStackTrace();
					}
					fillFields(pbr.telNo,null);
					canvas.setDisplayable(this);
					return;
				}
				if( c == SmsStore.cmdBack ){
					canvas.setDisplayable( this );
				}
			}
			return;
		}
		if( c == MotoSMS.sendCommand ){
			// The transport index is stored along with the unchanged account and font settings, so
			// the choice persists past this send.
			midlet.smsStore.saveSettings(
					SmsStore.userEmail,
					SmsStore.userPassword,
					SmsStore.selectedFont,
					transportGroup.getSelectedIndex()
					);
			midlet.sendMessage();
			return;
		}
		if( c == SmsStore.cmdBack ) {
			midlet.showMenu();
		}
	}

	public final void commandAction( Command c, Item item ) {
		MainCanvas canvas = MainCanvas.instance;
		String out	= "";
		if( c	== cmdTranslit ) {
			String in	= bodyField.getString();
			int i;
			for( i = 0; i < in.length(); i++ ) {
				// Each character is replaced by CharCodec.transliterate's result, and fillFields
				// then recounts the messages.
				out = out + CharCodec.transliterate( in.charAt( i ) );
			}
			fillFields( null, out );
		}
		if( c	== cmdFromBase ) {
			midlet.showSmsBase();
		}
		if( c == cmdOutbox ) {
			midlet.showOutbox();
		}
		if ( c	== cmdPhonebook ) {
			picker.loadContacts();
			// Registered again before setScreen, because addCommands attaches whatever listener
			// the picker holds at that moment.
			picker.setCommandListener( this );
			canvas.setScreen( picker );
		}
	}

	public final void itemStateChanged( Item item ) {
		if( item	== bodyField ) {
			updateCharCount();	
		}
	}
	/**
	 * A null argument leaves that field as it is.
	 */
	public final void fillFields( String number, String text ) {
		if( text	!= null ) {
			bodyField.setString( text );
			updateCharCount();
		}
		if( number	!= null) {
			phoneField.setString( number );
		}
	}
    public final void updateCharCount() {
        String out		= "";
        String in		= bodyField.getString();
        int i;
        for( i = 0; i < in.length(); i++ ) {
            out = out + CharCodec.transliterate( in.charAt( i ) );
        }
        // Text unchanged by transliteration fits the larger per-message limit
        int perSms;
        if( out.equals( in ) ) {
           perSms	= 160;
        } else {
           perSms	= 60;
        }
        // The second transport reserves the account email plus two characters in each message; a
        // 14-character email turns 160 into 144.
        if( transportGroup.getSelectedIndex() == 1 ) {
           perSms	-= (SmsStore.userEmail.length()+2);
        }
       
        // The count is length over perSms plus one, with integer division: 100 characters left
        // unchanged by transliteration give 100/160+1 = 1, and 70 characters that do change give
        // 70/60+1 = 2.
        bodyField.setLabel( "Текст (" 
                + ( ( in.length() / perSms ) + 1 )
                + " " 
                + "смс" 
                + ")" 
        );
    }
    public final String getText() {			
        return bodyField.getString();
    }
    public final String getPhoneNumber() {
        return phoneField.getString();
    }

}
