// Stand-in for Mojang's blaze3d GpuBufferSlice (host, not rebuilt): a slice of a uniform buffer, here the values written into it.
package com.mojang.blaze3d.buffers;

import java.util.List;

public record GpuBufferSlice(List<Object> values) {
}
