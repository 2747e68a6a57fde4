// Stand-in for the host editor's application.
package fleet.frontend

class Application(val hostId: String)

val application = Application("local")
