/*
 * Canvas-drawn screen with a title in a colored header bar and a body of wrapped text below it.
 * The user scrolls the body one line at a time with the up and down game keys, and setBody swaps
 * the text and asks the shared canvas to repaint.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AlertScreen extends Screen {
		/**
		 * Vertical pixel offset of the body; handleKey keeps it at zero or below, so the text can
		 * only move up from where it starts.
		 */
		public int scrollY;
		public String body;
		public AlertScreen( String title, String body, Image image, AlertType type ) {
			this.body	= body;
			this.scrollY		= 0;
			this.title			= title;
		}
		public final void setBody( String body ) {
			this.body	= body;
			MainCanvas.instance.repaint();
		}

    public void drawScreen(Graphics g) {
      MainCanvas canvas = MainCanvas.instance;
      canvas.fillScreen( MainCanvas.backgroundColor );
      // Draw header background
      g.setColor( MainCanvas.headerColor );
      g.fillRect( 0, 0, MainCanvas.width, canvas.lineHeight() );
      // Draw the title
      g.setColor( MainCanvas.textColor );

      canvas.drawText( title, 1, 0 );
      g.setColor( MainCanvas.textColor );
      // With x at 0 and top at one line height, the body starts on the row under the header,
      // shifted by scrollY.
      canvas.drawWrappedText( body, 0, scrollY, 1, MainCanvas.width - 1, canvas.lineHeight(), MainCanvas.height );
    }
		public final void handleKey( int keyCode ) {
			MainCanvas canvas = MainCanvas.instance;
			if( canvas.getGameAction( keyCode ) == Canvas.UP ) {
				// UP adds a line height and DOWN subtracts one. With a 12-pixel line, two DOWN
				// presses give -24, and the clamp below stops UP at 0.
				scrollY += canvas.lineHeight();
			}
			if( canvas.getGameAction( keyCode ) == Canvas.DOWN ) {
				scrollY -= canvas.lineHeight();
			}
			
			if( scrollY > 0  ) {
					scrollY = 0;
			}
		}
}
