package com.velvovik.internal.mediation

/**
 * A load listener that follows an agent after its first load.
 */
interface RefreshJob : MediationUnitListener
