/*
 * Sends one text message on a background thread through the wireless messaging API and reports
 * progress on a status screen by numeric code: 2 when starting, 4 once the message is built, 255
 * when sent and 0 on any exception.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
	public SmsStatusScreen	screen;
	public Thread		thread;
	public String		number;
	public String		text;

	public SmsSender() {
	}

	public final void send( String number, String text, SmsStatusScreen screen ) {
		this.screen = screen;
		this.screen.setMessage( number, text, 1 );
		this.number		= number;
		this.text		= text;
		// Each send gets its own thread, which keeps the blocking open and send calls off the
		// caller's thread.
		thread			= new Thread( this );
		thread.start();

	}

	public final void run() {
		try {
			screen.showStatus( 2 );
			MessageConnection mc = ( MessageConnection )( Connector.open( "sms://" + number ) );
			TextMessage tm = ( TextMessage )( mc.newMessage( MessageConnection.TEXT_MESSAGE ) );
			tm.setPayloadText(text);
			// Replaces the placeholder count of 1 set in send with the number of segments the
			// payload needs.
			screen.segmentCount	= mc.numberOfSegments( tm );
			tm.setAddress( "sms://" + number );
			screen.showStatus( 4 );
			mc.send( tm );
			mc.close();
			System.out.println( "Sending:" + text );
			screen.showStatus( 255 );
		} catch( Exception e ) {
			screen.showStatus( 0 );
			e.printStackTrace();
		}
	}
}
