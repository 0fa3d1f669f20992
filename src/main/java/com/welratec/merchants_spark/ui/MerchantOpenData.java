/*
 * Pairs a merchant entity id with two strings and encodes them for network transfer as an int
 * followed by the two strings.
 */
package com.welratec.merchants_spark.ui;

import net.minecraft.class_2540;
import net.minecraft.class_9139;

public record MerchantOpenData(int merchantEntityId, String planeId, String merchantId) {
    /**
     * The decoder reads in the same order the encoder writes, int then planeId then merchantId;
     * changing one side's order without the other corrupts the fields.
     */
    public static final class_9139<class_2540, MerchantOpenData> PACKET_CODEC = class_9139.method_56438(
            (MerchantOpenData data, class_2540 buf) -> {
                buf.method_53002(data.merchantEntityId());
                buf.method_10814(data.planeId());
                buf.method_10814(data.merchantId());
            },
            (class_2540 buf) -> new MerchantOpenData(buf.readInt(), buf.method_19772(), buf.method_19772())
    );
}
