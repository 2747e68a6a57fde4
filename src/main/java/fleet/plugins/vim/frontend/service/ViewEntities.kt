package fleet.plugins.vim.frontend.service

import fleet.api.FileAddress
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.ViewEntity

/** The open view whose editor shows the file, or null. */
@Suppress("RedundantSuspendModifier")
internal suspend fun viewEntity(fileAddress: FileAddress): ViewEntity? =
  ViewEntity.all().firstOrNull { (it.userEntity as? EditorLayoutEntity)?.editor?.fileAddress == fileAddress }
