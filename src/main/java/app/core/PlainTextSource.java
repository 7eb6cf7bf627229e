package app.core;

import java.util.EnumSet;

public class PlainTextSource implements ContactFieldProvider {

  private final EnumSet<ContactFieldProvider.FieldKind> supportedTypes = EnumSet.of(ContactFieldProvider.FieldKind.TEXT);
  private final PageStore pages = new PageStore();
  private final TextExtractor textReader = new TextExtractor();

  public PlainTextSource() {
  }

  /**
   * Joins the trimmed text/plain parts with newlines. Returns null only when the part list is null
   * or has no parts. A message with only non-text parts gives an empty string, because every part
   * clears the empty flag.
   */
  @Override
  public MmsResult getField(int messageId) {
    Iterable<MmsPart> parts = pages.selectByMessageId(messageId).getItems();
    if (parts == null) {
      return null;
    }
    boolean empty = true;
    StringBuilder result = new StringBuilder();
    for (MmsPart part : parts) {
      if ("text/plain".equals(part.getMimeType())) {
        String text = part.getText();
        if (text == null) {
          // Falls back to reading the part's text by id when it isn't held on the part.
          text = textReader.readPartText(part.getPartId());
        }
        if (text != null) {
          if (result.length() > 0) {
            result.append("\n");
          }
          result.append(text.trim());
        }
      }
      empty = false;
    }
    if (empty) {
      return null;
    }
    return new MmsResult(result.toString(), null, null, null);
  }

  @Override
  public EnumSet<ContactFieldProvider.FieldKind> getSupportedFields() {
    return supportedTypes;
  }
}
