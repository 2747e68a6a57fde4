// Stand-in for the host editor's entity database: entities kept in memory as Compose state.
package com.jetbrains.rhizomedb

import androidx.compose.runtime.*
import kotlin.reflect.KProperty

abstract class Entity {
  var exists = true
    internal set
  private val values = mutableStateMapOf<Attribute<*>, Any?>()

  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(attribute: Attribute<T>): T = values[attribute] as T

  fun <T> set(attribute: Attribute<T>, value: T) {
    values[attribute] = value
  }
}

class Attribute<T> {
  operator fun getValue(entity: Entity, property: KProperty<*>): T = entity[this]
  operator fun setValue(entity: Entity, property: KProperty<*>, value: T) = entity.set(this, value)
}

open class EntityType<E : Entity>(val make: () -> E = { error("made by its owner") }) {
  private val entities = mutableStateListOf<E>()

  fun all(): List<E> = entities.toList()

  fun add(entity: E): E = entity.also { entities += it }

  fun delete(entity: E) {
    entities -= entity
    entity.exists = false
  }
}

interface ChangeScope {
  fun <E : Entity> new(type: EntityType<E>, init: (E) -> Unit = {}): E = type.add(type.make().also(init))
  fun <T> set(entity: Entity, attribute: Attribute<T>, value: T) = entity.set(attribute, value)
}

fun <E : Entity> E.takeIfExists(): E? = takeIf { it.exists }
