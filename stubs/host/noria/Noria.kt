// Stand-in for the host editor's UI context.
package noria

object NoriaContext

fun <F> closure(f: F): F = f
