// Stand-in for the host editor's utilities.
package fleet.util

typealias EnumSet<E> = java.util.EnumSet<E>
