/*
 * Bitmap font built from a PNG glyph sheet and a matching .fnt width table under /fonts/. Loading
 * recolors the sheet to one opaque color, reads a line height and per-code widths, then works out
 * where each glyph sits in the sheet. Measuring and drawing both map a char to a slot through
 * CharCodec.glyphIndex and read the same three 256-entry tables.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont {
        public Image image;
        public int lineHeight;
        public byte charWidths[];
        public int charX[];
        public int charY[];
        /**
         * Returns null instead of a half-filled font when reading a resource throws IOException.
         */
        public final static BitmapFont load( String name ) {
                BitmapFont font = new BitmapFont();     
                if( font.loadGlyphs( name ) ) {
                        return font;
                } else {
                        return null;
                }
        }
        public final boolean loadGlyphs( String name ) {          
                try {
                        image		= Image.createImage( "/fonts/" + name + ".png" );
                        int pixels[]	= new int[ image.getHeight() * image.getWidth() ];
                        image.getRGB( pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight()  );
                        int w		= image.getWidth();
                        // Recolor opaque pixels, make the rest transparent
                        for( int y = 0; y < image.getHeight(); y++  ) {
	                        for( int x = 0; x < w; x++ ) {
		                        // Any pixel with non-zero alpha becomes fully opaque in the text
		                        // color and every other pixel fully transparent, so the sheet's
		                        // own colors are ignored.
		                        if( ( pixels[ ( y * w ) + x ] & 0xFF000000 ) != 0 ) {		        
		                                pixels[ ( y * w ) + x ] = 0xFFFFCC33;
		                        } else {
		                                pixels[ ( y * w ) + x ] = 0;	        
		                        }	                                	                        	                    	                                        
	                    	}
						}
						
                        // Rebuilding with processAlpha true keeps the background transparent when
                        // glyph regions are drawn.
                        image		= Image.createRGBImage( pixels, image.getWidth(), image.getHeight(), true );
                        InputStream is	= getClass().getResourceAsStream( "/fonts/" + name + ".fnt" );
                        // The .fnt layout is one byte of line height followed by one width byte
                        // for each code from 32 to 255.
                        lineHeight		= is.read();
                        charX			= new int[ 256 ];
                        charY			= new int[ 256 ];
                        charWidths		= new byte[ 256 ];
                        is.read( charWidths, 32, 256 - 32 );
                        int i;
                        // Codes below 32 get zero width, so they draw nothing and do not move the
                        // pen.
                        for( i = 0; i < 32; i++) {
                                charWidths[ i ] = 0;
                        }
                        int x	= 0;
                        int y	= 0;
                        // Glyphs are taken as packed in code order, left to right in rows of
                        // lineHeight, wrapping when the next one would cross the sheet's right
                        // edge. On a 100-pixel sheet with x at 95 and a width of 7, 102 exceeds
                        // 100, so that glyph sits at x 0 one row lower. The sheet must follow this
                        // layout.
                        for( i = 0;i < 256; i++ )   {
                                byte charWidth  = charWidths[ i ];
                                if( x + charWidth > image.getWidth() ) {
                                        x = 0;
                                        y += lineHeight;
                                }
                                charX[ i ] = x;
                                charY[ i ] = y;
                                x += charWidth;
                        }

                } catch( IOException e ) {
		                        e.printStackTrace();
		                        return false;
		        }
		        return true;
        }
        public final int charWidth( char c ) {
                return charWidths[ CharCodec.glyphIndex( c ) ];
        }
        
        public final int stringWidth( String str ){
                int wid		= 0;
                int i;
                for( i = 0; i < str.length(); i++ ) {
                        wid += charWidth( str.charAt( i ) );
                }
                return wid;
        }
        /**
         * Copies the glyph's width-by-lineHeight region with its top-left corner at x,y and
         * returns the width so callers can advance the pen.
         */
        public final int drawChar( Graphics g, int x, int y, char ch ) {
                int idx		= CharCodec.glyphIndex( ch );
                int sx			= charX[ idx ];
                int sy			= charY[ idx ];
                byte w			= charWidths[ idx ];
                g.drawRegion(
                        image,
                        sx, sy, w,
                        lineHeight, 
                        Sprite.TRANS_NONE, 
                        x, y,
                        Graphics.TOP | Graphics.LEFT
                ) ;
                return w;
        }
}
