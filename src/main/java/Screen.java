/*
 * Base for screens drawn on the shared canvas: it holds a title, an optional image, a list of
 * commands and a command listener. MainCanvas.setScreen calls removeCommands on the old screen and
 * addCommands on the new one to move these onto the canvas, and subclasses override drawScreen and
 * handleKey.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Screen {
		public Image image;
		public String title;
		public CommandListener listener;
		public Vector commands;

		public Screen() {
			this.commands	= new Vector();
			this.title		= "";
			this.image		= null;
		}
		public Screen( Image image ) {
			this();
			this.image		= image;
		}

		public void drawScreen( Graphics g ) {
			// Without an image the default draws nothing; with one it fills black, puts the title
			// in the bottom-right corner and centers the image.
			if( image != null  ) {
				g.setColor( 0 );
				g.fillRect( 0, 0, MainCanvas.width, MainCanvas.height );
				g.setColor( 0xFF3300 );
				g.drawString(
					title,
					MainCanvas.width,
					  MainCanvas.height,
					Graphics.BOTTOM |	Graphics.RIGHT
				);
				g.drawImage(
					image,
					MainCanvas.width / 2,
					MainCanvas.height / 2,
					Graphics.VCENTER | Graphics.HCENTER
				);
			}
		}

		 public void handleKey(int keyCode) {
		 }
		/**
		 * Only records the command; it reaches the canvas at the next addCommands, so a command
		 * added while this screen is current stays hidden until the screen is set again.
		 */
		public final void addCommand( Command cmd ) {
			this.commands.addElement( cmd );
		}
		public void setCommandListener( CommandListener listener ) {
			this.listener = listener;
		}
		public final void removeCommands() {
			Displayable dp = MainCanvas.instance;
			int i;
			for( i = 0; i < commands.size(); i++ ) {			
				dp.removeCommand( ( Command )commands.elementAt( i ) );
			}
			// Clearing the listener keeps the outgoing screen's handler from receiving commands
			// once the next screen takes over.
			dp.setCommandListener( null );
		}
		public final void addCommands() {
			Displayable dp = MainCanvas.instance;
			int i;
			for( i = 0; i < commands.size(); i++ ) {			
				dp.addCommand( ( Command )commands.elementAt( i ) );
			}
			dp.setCommandListener( this.listener );
		}
}
