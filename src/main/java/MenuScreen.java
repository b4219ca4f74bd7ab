/*
 * Shows a scrolling list of text rows, each with an optional icon, under a one-row header on the
 * shared MainCanvas. Labels and icons sit in two parallel vectors indexed alike. cursor marks the
 * selected row and topIndex the first row drawn. Up and down keys move the cursor with wrap-around
 * and keep it in view, and FIRE passes selectCommand to the listener.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends Screen {
	final public static int STYLE_SPECIAL = 3;

	/**
	 * Blank-labelled command that every menu starts with as its selectCommand until a caller
	 * replaces it.
	 */
	public static Command cmdDefault = new Command("", Command.SCREEN, 0);

	public Command selectCommand;
	public int topIndex;
	public int cursor;
	public int style;

	public Vector labels;
	public Vector icons;

	public MenuScreen(String header, int style) {
		this.style = style;
		icons = new Vector();
		labels = new Vector();
		title = header;
		// style is assigned first because resetScroll only resets the position for STYLE_SPECIAL.
		resetScroll(0, true);
		selectCommand = cmdDefault;
	}

	public final int addItem(String label, Image icon) {
		icons.addElement(icon);
		labels.addElement(label);
		MainCanvas.instance.repaint();
		// Returns the new item's index, which is the same in both vectors because icon and label
		// are added together.
		return labels.size()-1;
	}

	public final void clear() {
		topIndex = 0;
		cursor = 0;
		icons.removeAllElements();
		labels.removeAllElements();
	}

	public void drawScreen(Graphics g) {
		MainCanvas mc = MainCanvas.instance;
		Image ic;
		String label;
		int yp;

		mc.fillScreen(MainCanvas.backgroundColor);
		// print header
		g.setColor(MainCanvas.headerColor);
		g.fillRect(0, 0, MainCanvas.width, mc.lineHeight());
		g.setColor(MainCanvas.textColor);
		mc.drawText(title, 1, 0);

		g.setColor(MainCanvas.textColor);
		// slots
		yp = mc.lineHeight();
		// Draws from topIndex up to linesPerPage + 1 rows and stops at the last item; with
		// topIndex 3 and linesPerPage 5, rows 3 to 8 are drawn.
		for (
				int i = topIndex;
				i < topIndex + MainCanvas.linesPerPage + 1 && i < itemCount();
				i++) {

			ic = (Image) icons.elementAt(i);
			label = (String) labels.elementAt(i);

			// selection
			if (i == cursor) {
				g.setColor(MainCanvas.shadowColor);
				g.fillRect(0, yp, MainCanvas.width, mc.lineHeight());
				g.setColor(MainCanvas.textColor);
			}

			if (ic == null) {
				mc.drawText(label, 1, yp);
			} else {
				// icons
				g.drawImage(ic, 0, yp, Graphics.LEFT | Graphics.TOP);
				mc.drawText(label, ic.getWidth()+1, yp);
			}

			yp += mc.lineHeight();
		}
	}

	public final void resetScroll(int to, boolean go) {
		if (style == STYLE_SPECIAL) {
			topIndex = 0;
			cursor = 0;
		}
	}

	public final int itemCount() {
		return labels.size();
	}

	public void handleKey(int keyCode) {
		MainCanvas mc = MainCanvas.instance;
		if (mc.getGameAction(keyCode) == Canvas.UP) {
			moveUp();
		}
		if (mc.getGameAction(keyCode) == Canvas.DOWN) {
			moveDown();
		}
		if (mc.getGameAction(keyCode) == Canvas.FIRE) {
			if (listener != null) {
				listener.commandAction(selectCommand, mc);
			}
		}
	}

	public final void moveUp() {
		if (cursor == 0) {
			// Wrapping from the first item to the last scrolls so the last item sits on the bottom
			// visible row: 10 items and 6 visible rows give cursor 9 and topIndex 4.
			cursor = itemCount() - 1;
			topIndex = cursor - visibleRows() + 1;
			if (topIndex < 0) {
				topIndex = 0;
			}
		} else {
			if (cursor == topIndex) topIndex--;
			cursor--;
		}
	}

	public final void moveDown() {
		if (cursor == itemCount() -1) {
			topIndex = 0;
			cursor = 0;
		} else {
			// Scrolls by one once the cursor is on the bottom visible row; with topIndex 0 and 6
			// rows, moving from cursor 5 to 6 makes topIndex 1.
			if (cursor >= topIndex + visibleRows() - 1)
				topIndex++;
			cursor++;
		}
	}

	public final int visibleRows() {
		// One row is taken off for the header, so a 320-pixel height with 16-pixel lines gives 19.
		return (MainCanvas.height / MainCanvas.instance.lineHeight()) - 1;
	}
}
