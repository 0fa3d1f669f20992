/*
 * Empty marker interface: it declares no methods, so implementing it only tags a type.
 */
package com.welratec.merchants_spark.world.entity;

public interface BossTierEntity {
}
