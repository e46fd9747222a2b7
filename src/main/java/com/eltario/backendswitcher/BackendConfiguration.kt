/*
 * Immutable value holding the login credentials and base URL for one backend.
 */
package com.eltario.backendswitcher

data class BackendConfiguration(val username: String, val password: String, val baseUrl: String)
