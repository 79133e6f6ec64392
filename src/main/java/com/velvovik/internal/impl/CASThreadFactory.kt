/*
 * Creates threads through the JDK default thread factory and names them CASHandler-1, CASHandler-2
 * and so on, with an atomic counter so concurrent calls get distinct numbers.
 */
package com.velvovik.internal.impl

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class CASThreadFactory : ThreadFactory {

  private val defaultThreadFactory = Executors.defaultThreadFactory()
  private val threadCounter = AtomicInteger()

  override fun newThread(r: Runnable): Thread {
    return defaultThreadFactory.newThread(r).apply {
      name = "CASHandler-${threadCounter.incrementAndGet()}"
    }
  }
}
