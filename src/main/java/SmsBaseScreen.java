import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MotoSMS "UI Class" (SMS scrolls from base)
 */
public final class SmsBaseScreen extends MenuScreen implements CommandListener {
	/** Scroll offset for preview mode */
	public int scrollOffset = 0;
	
	/** User's selected value */
	public String selectedText;
	
	/** Current preview mode (1-yes, 0-no) */
	public int viewMode = 0;
	
	/** Listener to notify parent */
	public CommandListener parentListener;
	/** SMS Store */
	public SmsStore smsStore;
	/** Currently active resource */
	public ResourceNode currentResource;
	
	
	/** Create screen dialog with menu */
	public SmsBaseScreen(MotoSMS smsMain) {
		super("База СМС", STYLE_SPECIAL);
		
		// get SMS store
		smsStore = smsMain.smsStore;
		
		addCommand(smsStore.cmdBack);
		addCommand(smsStore.cmdSelect);
		selectCommand = smsStore.cmdSelect;
 	}
	
	/** Handles the screen's commands */
	public final void commandAction(Command c, Displayable d) {
		// currentResource must already be set by showResource; kind 1 is root, 2 is folder, 3 is a
		// message list.
		switch (currentResource.kind) {
		// root (1) or folder (2)
		case 1:
		case 2:
			if (c == smsStore.cmdSelect) {
				ResourceNode rn = (ResourceNode)currentResource.children.elementAt(cursor);
				switch (rn.kind) {
					case 2:
						showResource(rn);
					break;
	
					case 3:
						showItems(rn);
					break;
	
					default:
						System.out.println("[!] UNKNOWN resource type"); 
				}
			} else
			if (c == smsStore.cmdBack) {
				if (currentResource.kind == 1) 
					parentListener.commandAction(smsStore.cmdBack, MainCanvas.instance.display.getCurrent());
				else
					showResource(currentResource.parent);
			}
		break;
		
		// sms list: select or preview
		case 3:
			// In a list, the first Select opens the preview and the second hands the message at
			// cursor to the parent listener.
			if (c == smsStore.cmdSelect) {
				if (viewMode == 0) {
					viewMode = 1;
				} else {
					selectedText = currentResource.getValue(cursor);
					parentListener.commandAction(smsStore.cmdSelect, MainCanvas.instance.display.getCurrent());
					return;
				}
			} else
			if (c == smsStore.cmdBack) {
				// Back leaves the preview first, and only then the list.
				if (viewMode == 0) showResource(currentResource.parent);
				else viewMode = 0;
			}
			MainCanvas.instance.repaint();
		break;
		}
	}
	
	/** Drawing callBack */
	public final void drawScreen(Graphics g) {
		MainCanvas can = MainCanvas.instance;
		
		// Normal menu drawing is used everywhere except the preview of a list.
		if ( (viewMode == 0) || (currentResource.kind != 3) ) {
			super.drawScreen(g);
			return;
		}
		
		// draw scrolling text
		if (viewMode == 1) {
			// prepare
			int cW = MainCanvas.width;
			int cH = MainCanvas.height;
			
			can.fillScreen(MainCanvas.backgroundColor);
			// draw header
			g.setColor(MainCanvas.headerColor);
			g.fillRect(0, 0, MainCanvas.width, can.lineHeight());
			g.setColor(MainCanvas.textColor);
			can.drawText(currentResource.name, 1, 0);
			// draw page info
			String info = "" + (cursor+1) + "/" + currentResource.getTitles().size();
			can.drawText(info, cW - can.textWidth(info), 0);
			
			// scrollOffset is zero or negative and shifts the text upward.
			can.drawWrappedText(currentResource.getValue(cursor), 1, scrollOffset, 0, cW, can.lineHeight(), cH );
		}
	}
	/** Key handling; scrolls and switches messages in preview mode */
	public final void handleKey(int keycode) {
		MainCanvas can = MainCanvas.instance;
		
		if ( (viewMode == 0) || (currentResource.kind != 3) ) {
			scrollOffset = 0;
			super.handleKey(keycode);
			return;
		}
		if (viewMode == 1) {
			// DOWN has no lower bound, while UP stops at zero.
			if ( can.getGameAction(keycode) == Canvas.DOWN )
				scrollOffset -= can.lineHeight();
			
			if ( can.getGameAction(keycode) == Canvas.UP )
				if (scrollOffset < 0) scrollOffset += can.lineHeight();
			
			// LEFT and RIGHT move the cursor to another message and restart it from the top.
			if ( can.getGameAction(keycode) == Canvas.LEFT ) {
				moveUp(); scrollOffset = 0;
			} if ( can.getGameAction(keycode) == Canvas.RIGHT ) {
				moveDown(); scrollOffset = 0;
			}
		}
	}
	/** Show only sms items (from ONLY one FOLDER)*/
	public final void showItems(ResourceNode rn) {
		clear();
		title = rn.name;
		Vector v = rn.getTitles();
		for (int c = 0; c<v.size(); c++)
			addItem((String)v.elementAt(c), null);
		
		currentResource = rn;
	}
	/** Show sms store resource */
	public final void showResource(ResourceNode rn) {
		clear();
		// A null parent falls back to the root node.
		if (rn == null) rn = smsStore.rootNode;
		title = rn.name;
		
		for (int c=0; c<rn.children.size(); c++) {
			ResourceNode r = (ResourceNode)rn.children.elementAt(c);
			// select icon
			Image icon = null;
			// Only folders and lists get an icon; other kinds get none.
			if (r.kind == 2) 
				icon = smsStore.folderIcon;
			if (r.kind == 3) 
				icon = smsStore.smsIcon;
			
			addItem(r.name, icon);			
		}
		currentResource = rn;
	}
	/** Listener set method. We connected to CommandListeners ourselfs */
	public final void setCommandListener(CommandListener listener) {
		// This screen registers itself, so it sees every command first. The given listener only
		// receives the forwarded Back at root and Select of a message.
		super.setCommandListener(this);
		parentListener = listener;
	}
}
