import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Node of a menu tree built from resource files. Link entries become kind 2 and load their own
 * file. Message entries become kind 3.
 */
public final class ResourceNode
{
	public static String resourceRoot = "/";
	public static String linkType = "lnk";
	public static String smsType = "sms";
	public Vector titles;
	public Vector values;
	public ResourceNode parent;
	public Vector children;
	public String path;
	public String name;
	public int kind;

	public ResourceNode(int kind, ResourceNode parent)
	{
		this.kind = kind;
		this.parent = parent;
		this.name = "Not initialized";
		children = new Vector();
	}

	/**
	 * Each record is "|name|path|type|". Records are separated by a line break, and the stream
	 * ends when nothing is available. A missing resource leaves the node with no children.
	 */
	public final void loadResource( String name ) {
		InputStream is = getClass().getResourceAsStream( resourceRoot + name );
		if( is == null  ) { return; }	
		try {
			do {
				String entry[];
				if( ( entry = readTriple( is ) ) != null ) {
					if ( entry[2].equals(linkType)) {
						ResourceNode child = new ResourceNode( 2, this );
						child.name = entry[ 0 ];
						child.path = entry[1];
						children.addElement(child);
						// Recursion builds the whole subtree at load time. Message lists are
						// loaded later, on demand.
						child.loadResource( entry[ 1 ] );
					} else if( entry[ 2 ].equals( smsType ) ){
						ResourceNode child = new ResourceNode( 3, this );
						child.name = entry[ 0 ];
						child.path = entry[ 1 ];
						children.addElement( child );
					} else {
						System.out.println("[-] Unknown resource - "+entry[0] +" "+ entry[1]+" "+ entry[2]+"("+name+")");
					}
				}
			} while( hasMore( is ) );
			if( is != null ) {
				is.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Titles and values load together on the first call. getValue works only after that call.
	 */
	public final Vector getTitles() {
		if( titles == null ) {
			loadTitles();
		}
		return this.titles;
	}
	public final String getValue( int idx ) {
		return ( String )this.values.elementAt( idx );
	}

	public final void loadTitles() {
		this.titles	= new Vector();
		this.values	= new Vector();
		InputStream is = getClass().getResourceAsStream( resourceRoot + path );
		if( is == null  ) { return; }	
		try {
			do {
				String loaded[];
				if( ( loaded = readPair( is ) ) != null ) {
					// An entry with an empty title shows its value instead. The titles and values
					// lists stay index-aligned either way.
					if( loaded[ 0 ].length() > 0 ) {

						titles.addElement( loaded[ 0 ] );
					} else {
						titles.addElement( loaded[ 1 ] );	
					}

					values.addElement( loaded[ 1 ] );
				}
			} while( hasMore( is ) );
			if( is != null ) {
				is.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads "|title|value|". Returns null when the record does not open with '|'. A '\r' there
	 * also consumes the byte after it, taken as the rest of a CRLF.
	 */
	public final String[] readPair(InputStream is) throws IOException
	{
		String ret[] = new String[2];
		int ch;

		ch = is.read();
		if (ch != '|') {
			if (ch == '\r')
				is.read();
			return null;
		}

		ret[0] = readField(is, '|');
		ret[1] = readField(is, '|');
		return ret;
	}
	public final String[] readTriple(InputStream is) throws IOException
	{
		String ret[] = new String[3];
		int ch;

		ch = is.read();
		if (ch != '|') {
			if (ch == '\r')
				is.read();
			return null;
		}

		ret[0] = readField(is, '|');
		ret[1] = readField(is, '|');
		ret[2] = readField(is, '|');
		return ret;
	}
	/**
	 * Consumes the separator after a record, plus one more byte when the separator is '\r'.
	 */
	public final boolean hasMore(InputStream is) throws IOException
	{
		if (is.available() > 0) {
			int ch = is.read();
			if (ch == '\r')
				is.read();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads up to the delimiter, which is consumed and left out of the result. Each byte passes
	 * through CharCodec.decode.
	 */
	public final String readField(InputStream is, int delim) throws IOException
	{
		String field="";
		int ch;
		ch = is.read();
		while (ch != delim) {                                  
			field = field + CharCodec.decode(ch);
			ch = is.read();
		}
		return field;
	}
}
