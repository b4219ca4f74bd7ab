/*
 * Single full-screen canvas that hosts the canvas-drawn screens. It keeps the current one,
 * forwards paint and key events to it, moves that screen's commands onto itself on each switch,
 * and offers text helpers that use either a cached bitmap font or the platform default font.
 * Screen size, colors and lines-per-page are static so screens read them without a reference, and
 * the constructor stores itself in instance, which the screens use to reach the canvas.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends Canvas {
	public static int	textColor		= 0xFFCC33;
	public static int	shadowColor		= 0x333399;
	public static int	backgroundColor	= 0;
	public static int	headerColor		= 0x6600;
	public static MainCanvas	instance	= null;
	public static int			width		= 0;
	public static int			height		= 0;
	public static int			colorCount		= 0;
	public static int			alphaLevelCount	= 0;
	public static int			linesPerPage	= 0;
	/**
	 * Set on each paint; fillScreen, drawText and drawWrappedText draw through it, so they belong
	 * inside a screen's drawScreen.
	 */
	public Graphics	graphics;
	public Display		display;
	public final static String fontNames[]	=
	{
		"System",
		"Tahoma10",
		"Tahoma12",	
	};
	public Screen		currentScreen;
	public Hashtable	fontCache;
	public BitmapFont	currentFont;
	public boolean		useSystemFont;
	public MainCanvas( Display display ) {
		this.display	= display;

		// Initialize the singleton reference
		instance = this;

		// Refresh physical screen geometry
		width			= getWidth();
		height			= getHeight();
		colorCount		= this.display.numColors();
		alphaLevelCount	= this.display.numAlphaLevels();
		
		fontCache	= new Hashtable();
		// The cache is still empty here, so the canvas starts on the system font until loadFonts
		// runs.
		setFont( fontNames[ 0 ] );
	}
	
	public final void loadFonts() {
		for( int i = 0; i < fontNames.length; i++ ) {
			loadFont( fontNames[ i ] );
		}
		// Selects the third name if its bitmap loaded; otherwise setFont switches to the system
		// font.
		setFont( fontNames[ 2 ] );
	}

	public static final MainCanvas getInstance( MIDlet midlet ) {
		if( instance == null ) {
			new MainCanvas( Display.getDisplay( midlet ) );
		}
		return instance;
	}
	public final void show() {
		display.setCurrent( this );		
	}
	public final void loadFont( String name ) {
		BitmapFont font = null;
		if( ( font = BitmapFont.load( name )  ) != null ) {
			fontCache.put( name, font );
		}
	}
	public final void setFont( String name ) {
		if( fontCache.containsKey( name ) ) {
			useSystemFont	= false;
			currentFont		= ( BitmapFont )fontCache.get( name );
		} else {
			useSystemFont = true;
		}
		// Recomputed on every font change; a 220-pixel screen with a 12-pixel line gives 18 lines.
		linesPerPage = height / lineHeight();
		repaint();
	}
	public final void fillScreen( int color ) {
		graphics.setColor( color );
		graphics.fillRect( 0, 0, width, height );
	}
	public final void drawText( String str, int x, int y ) {
		int i;
		if( useSystemFont ) {
			graphics.drawString( str, x, y , Graphics.LEFT | Graphics.TOP );
			return;
		} 
		// Stops once the pen reaches the right edge, so a long string is cut rather than wrapped.
		for( i = 0; i < str.length() && x < width; i++ ) {
			x += currentFont.drawChar( graphics, x, y, str.charAt( i ) );
		} 
	}
	public final int textWidth( String str ) {
		if( useSystemFont ) {
			return Font.getDefaultFont().stringWidth( str );
		} 
		return currentFont.stringWidth( str );
	}
	public final void drawWrappedText( String str, int x, int y, int left, int right, int top, int bottom ) {
		int 	i;
		char 	ch;
		// The pen starts offset by both x and left, but each wrap returns it to left alone, so x
		// shifts only the first line.
		int cy	= y + top;
		int cx	= x + left;
		int h	= lineHeight();
		for( i = 0; i < str.length() && y <= bottom; i++ ) {
			ch = str.charAt( i );
			int cw = currentFont.charWidth( ch );
			// The width check runs before control characters are handled and breaks at any
			// character, not at word boundaries.
			if( ( cx + cw ) > right  ) {
				cx = left;
				cy += h;
			}
			switch( ch ) {
				case '\r':
					cx = left;
					continue;
				case '\n':
					cy += h;
					cx = left;
					continue;
			}
			// Characters above the visible area are skipped but still advance the pen
			if( cy + h - top >= top ) {
				cx += currentFont.drawChar( graphics, cx, cy, ch );
			} else {
				cx += cw;
			}
		} 
	}
	public final void setScreen( Screen screen ) {
		if( !isShown()  ) {
			display.setCurrent( this );
		}
		// The old screen's commands and listener come off the shared canvas before the new
		// screen's go on, so the canvas carries only the current screen's commands.
		if( currentScreen  != null  ) {
			currentScreen.removeCommands();
		} 
		currentScreen = screen;
		currentScreen.addCommands();
		repaint();
	}
	public final void setDisplayable( Displayable d ) {
		display.setCurrent( d );
	}
	/**
	 * Lets a command listener tell which canvas screen is current: for the canvas it returns
	 * currentScreen, and for any other displayable it returns that displayable.
	 */
	public final Object resolveScreen( Displayable d ) {
		if( d == this ) {
			return currentScreen;
		} else {
			return d;
		}
	}
	public final int lineHeight() {
		if( useSystemFont ) {
			return Font.getDefaultFont().getHeight();
		}
		return currentFont.lineHeight;
	}
	public final void paint( Graphics g ) {
		graphics = g;
		if( currentScreen != null  ) {
			currentScreen.drawScreen( graphics );
		} 
	}
	public final void keyPressed( int keyCode ) {
		if( currentScreen != null  ) {
			currentScreen.handleKey( keyCode );
		}
		// Repaints after every key, whether or not the screen changed anything.
		repaint();
	}
	public final void sizeChanged( int w, int h ) {
		width	= w;
		height	= h;
		linesPerPage = height / lineHeight();
	}
}
