/*
 * Compares two columns only by their position in the primary key.
 */
package androidx.room.util

internal fun TableInfo.Column.equalsInPrimaryKey(other: TableInfo.Column): Boolean {
    return primaryKeyPosition == other.primaryKeyPosition
}
