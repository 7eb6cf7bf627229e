/*
 * Immutable holder for text, subject and title.
 */
package app.core;

public class ShareMessage {
	private final String text;
	private final String subject;
	private final String title;
	
	public ShareMessage(String text, String subject, String title) {
		this.text = text;
		this.subject = subject;
		this.title = title;
	}
	
	public String getText() {
		return this.text;
	}
	
	public String getSubject() {
		return this.subject;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	@Override
	public String toString() {
		// The title is left out of the string form, for example text=hi subject=re.
		return String.format("text=%s subject=%s", this.text, this.subject);
	}
}
