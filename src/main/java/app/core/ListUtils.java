package app.core;

import java.util.List;

public class ListUtils {
  
  /**
   * Get the last items of a list up to {@code length}.
   * @param list The list to truncate.
   * @param length The maximum length allowed, return null if null was passed in, and return up to that number of items.
   * @return The last items of the list.
   */
  public static <T> List<T> takeLast(List<T> list, int length) {
    if (list == null) {return null;}
    // Returns the same list, not a copy, when it is short enough. Otherwise it returns a subList
    // view backed by it.
    if (list.size() <= length) {return list;}
    
    List<T> subList = list.subList(list.size() - length, list.size());
    
    return subList;
    
  }
  
  /**
   * Drop trailing items from the beginning and end of a list.
   * @param list The list to truncate from the ends.
   * @param length The size of the end-piece to drop.
   * @return A list with equal ends dropped.
   */
  public static <T> List<T> dropEnds(List<T> list, int length) {
    if (list == null) {return null;}
    // Lists of size <= 2×length come back unchanged. Size 10 with length 2 keeps indices 2–7.
    if (list.size() <= length*2) {return list;}
    
    List<T> subList = list.subList(length, list.size());
    subList = subList.subList(0, subList.size() - length);
    
    return subList;
    
  }
  
  /**
   * Return a sublist of a certain length.
   * @param list The list to truncate.
   * @param offset The offset from the beginning of the array.
   * @param length The number of items to include
   */
  public static <T> List<T> subListWithLength(List<T> list, int offset, int length) {
    if (list == null) {return null;}
    // offset must be below size, while a length past the end is clamped. Size 5, offset 3, length
    // 10 gives indices 3 and 4.
    if (list.size() <= offset) { throw new IndexOutOfBoundsException("Offset is out of bounds!"); }

    int subLength = offset+length;
    
    if (subLength >= list.size()) {
      subLength = list.size();
    }
    
    return list.subList(offset, subLength);
  }

}
