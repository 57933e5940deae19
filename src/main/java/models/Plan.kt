package models

/** A user's plan; an empty plan (no name) means no paid time. */
data class Plan(val name: String? = null, val days: Int? = null)
