package unnamed;

import java.util.List;

/**
 * A {@link List} that can also hold {@code ByteString} items.
 */
public interface ItemList extends List {
    /**
     * Adds the given {@code ByteString} to the list.
     */
    void addItem(ByteString byteString);

    /**
     * Returns the element at the specified position in this list.
     *
     * @param index index of the element to return
     * @return the element at the specified position in this list
     */
    Object getItem(int index);

    /**
     * The result is again an ItemList, so ByteString items stay reachable through getItem.
     */
    ItemList getUnmodifiableList();

    List<?> asList();
}
