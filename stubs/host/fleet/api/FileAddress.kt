// Stand-in for the host editor's file addresses.
package fleet.api

import java.nio.file.Path

object Os {
  fun local(): Os = this
}

data class ProtocolPath(val path: String) {
  companion object {
    fun of(path: String, os: Os): ProtocolPath = ProtocolPath(Path.of(path).toAbsolutePath().normalize().toString())
  }
}

data class FileAddress(val hostId: String, val path: ProtocolPath)
