/*
 * Declares an empty public class with no members, state or behavior.
 */
package ixlevia.ui.homei

class Placeholder
