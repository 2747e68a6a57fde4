// Stand-in for the host editor's database cells.
package fleet.frontend.ui.db

class DbCell<T>(private val read: () -> T, private val update: (T, T) -> Unit) {
  var value: T
    get() = read()
    set(value) = update(read(), value)
}

fun <T> dbCell(value: () -> T, updater: (T, T) -> Unit) = DbCell(value, updater)
