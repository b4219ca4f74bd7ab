/* Stand-in for the phone's JSR 120 API (no registry serves it): the members that SmsSender calls. */
package javax.wireless.messaging;

public interface Message {
	void setAddress(String address);
}
