package app.core;

import java.util.ArrayList;
import java.util.List;

public class MessageListLoader {
	private final MmsInboxReader source;
	private final MmsFieldResolver resolver;
	
	public MessageListLoader() {
		this.source = new MmsInboxReader();
		this.resolver = new MmsFieldResolver();
	}
	
	public Iterable<SmsMessage2> getMessages() {
		List<SmsMessage2> messages = new ArrayList<SmsMessage2>();
		
		Iterable<MmsRecord> records = null;
		
        records = this.source.readRecords();
        
        // Fail gently
        if (records == null) {
        	// A null result from the reader gives an empty list, never null, so callers can always
        	// iterate.
        	return messages;
        }
        
        for(MmsRecord record: records) {
        	// The resolver is asked once per record id; its result supplies the phone, the name
        	// and the body text.
        	MmsResult mmsInfo = this.resolver.fetchMmsInfo(record.getId());
        	String content = this.buildBody(record, mmsInfo);
        	messages.add(new SmsMessage2(record.getId(), mmsInfo.getPhone(), mmsInfo.getName(),
        			content, record.getTime(), SmsMessage2.MessageType.MMS));
        }
		
		return messages;
	}
	
	/**
	 * Builds the message body: the subject, taken from the record or else from the resolved
	 * MMS info, on the first line, followed by the text of the resolved MMS info if present.
	 */
	private String buildBody(MmsRecord record, MmsResult result) {
		
		// Fall back to the resolved subject if the record has none
		String subject = record.getSubject();
		// A subject of only spaces is not empty here, so it keeps the resolved subject from being
		// used and is then dropped by the trim below.
		if ((subject == null || subject.equals(""))) { 
			subject = result.getSubject();
		}
		StringBuilder body = new StringBuilder();
		if (subject != null 
				&& !subject.trim().equals("")) {
			body.append(subject.trim());
		}
		
		if (result.getText() != null
				&& !result.getText().equals("")) {
			// The newline goes in only when both parts exist, e.g. "Hi" and "see you" give
			// "Hi\nsee you".
			if (body.length() > 0) {
				body.append("\n");
			}
			body.append(result.getText());
		}
		
		return body.toString();
	}
}
