/*
 * Status screen for one outgoing message: the header shows a status line chosen from a numeric
 * code, and below it come the address with its segment count and then the message text. The sender
 * stores the message with setMessage, then reports codes through showStatus, whose setBody
 * triggers a repaint.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;

public final class SmsStatusScreen extends AlertScreen {

    public int segmentCount;
    public String address;
    public String messageText;
    public final void showStatus( int status ) {
        switch( status ) {
            case -2:
                setBody("ОШИБКА! Сервер не найден!");
                break;
            case -1:
                setBody("ОШИБКА! Неверные логин или пароль!");
                break;
            case 0:
                setBody("ОШИБКА отправки!");
                break;
            case 1:
                setBody("Поиск сервера");
                break;
            case 2:
                setBody("Подключение");
                break;
            case 3:
                setBody("Авторизация");
                break;
            case 4:
                setBody("Отправка");
                break;
            case 255:
                setBody("Отправлено");
                break;
            default:
                // Unlisted codes are shown in hexadecimal after the prefix, so 16 appears as 10.
                setBody( "Код:" + Integer.toHexString( status ) );
                break;
        }
    }
    public SmsStatusScreen() {
        super("Отправка смс", "", null, AlertType.INFO);
        title = "Отправка смс";  
        setMessage("", "", 0);
    }
    /**
     * Only stores the values; they show on the next repaint, such as the one a later showStatus
     * causes.
     */
    public final void setMessage( String address, String messageText, int segmentCount ) {
        this.segmentCount    = segmentCount;
        this.address         = address;
        this.messageText     = messageText;
    }
    public final void drawScreen(Graphics g) {
        MainCanvas canvas = MainCanvas.instance;
        canvas.fillScreen( MainCanvas.backgroundColor );
        // Draw header background
        g.setColor( MainCanvas.headerColor );
        g.fillRect( 0, 0, MainCanvas.width, canvas.lineHeight() );
        // Draw the status in the header
        g.setColor( MainCanvas.textColor );
        // The status text takes the header row in place of the title.
        canvas.drawText( body, 1, 0 );
        // With top set to one line height, the address starts on the first row under the header,
        // and the message text below starts one row further down.
        canvas.drawWrappedText( address + "("+ segmentCount +")"+ ":", 0, 0, 1, MainCanvas.width - 1, canvas.lineHeight(), MainCanvas.height );
        canvas.drawWrappedText( messageText, 0, canvas.lineHeight(), 1, MainCanvas.width - 1, canvas.lineHeight(), MainCanvas.height );
    }

}
