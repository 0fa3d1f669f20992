/*
 * Declares an empty class with no fields or methods.
 */
package com.welratec.merchants_spark.enchant.effect;

public class MadnessFakePlayerManager {
}
