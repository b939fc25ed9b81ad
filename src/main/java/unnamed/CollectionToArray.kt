package unnamed

/**
 * One shared zero-length array is returned for every empty result.
 */
@JvmField
public val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

public fun <T> Collection<T>.toArray(): Array<Any?> {
    // Empty collection: nothing to copy
    if (size == 0)
        return EMPTY_ARRAY

    val it = iterator()
    // size was non-zero but the iterator is already exhausted, for example after concurrent
    // removal.
    if (!it.hasNext())
        return EMPTY_ARRAY

    // size is only the first guess; the loop follows the iterator, trimming or growing the array
    // as needed.
    var index = 0
    var result = arrayOfNulls<Any?>(size)
    while (true) {
        result[index++] = it.next()
        if (index >= result.size) {
            if (!it.hasNext()) {
                return result
            }
            // Grows by about half: index 10 gives 31 ushr 1 = 15. If wrapping keeps this from
            // exceeding index, the size is capped at Int.MAX_VALUE - 2, and past that an
            // OutOfMemoryError is thrown.
            val newSize = 3 * index + 1
            val tmp = newSize ushr 1
            val grown = if (tmp > index) {
                tmp
            }
            else if (index < Int.MAX_VALUE - 2) {
                Int.MAX_VALUE - 2
            }
            else {
                throw OutOfMemoryError()
            }
            result = result.copyOf(grown)
        }
        else {
            if (!it.hasNext()) {
                // The iterator ended early, so the array is trimmed to the elements actually read.
                return result.copyOf(index)
            }
        }
    }
}


/** Returns an array containing all of the elements of this collection using the provided [array].
If the array is not large enough to contain all the elements of this collection,
then a new array is created with the type of [array] and the size of this collection.
If [array] has enough room left after writing all the elements of this collection,
then a `null` element is placed in the position right after the last element.
*/
public fun <T> Collection<T>.toArray(array: Array<T?>?): Array<T?> {
    if (array == null) throw NullPointerException()
    // Empty collection: nothing to copy
    if (size == 0) {
        if (array.isNotEmpty())
            array[0] = null
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty())
            array[0] = null
        return array
    }
    var index = 0
    // An array built by reflection keeps the runtime component type of the supplied array.
    var result: Array<T?> = if (size <= array.size) array else
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    while (true) {
        result[index++] = it.next()
        if (index >= result.size) {
            if (!it.hasNext()) return result

            val newSize = 3 * index + 1
            val tmp = newSize ushr 1
            val grown = if (tmp > index) {
                tmp
            }
            else if (index < Int.MAX_VALUE - 2) {
                Int.MAX_VALUE - 2
            }
            else {
                throw OutOfMemoryError()
            }
            result = result.copyOf(grown)
        }
        else {
            if (!it.hasNext()) {
                // The null marker goes only into the caller's own array, and only when it has room
                // after the last element.
                if (result === array) {
                    result[index] = null // null-terminate
                    return result
                }
                result = result.copyOf(index)
                return result
            }
        }
    }
}
