// Stand-in for Minecraft's MultiBufferSource: the buffers count the vertices drawn into each render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** Vertices ended per render type since the last clear. */
        public final Map<RenderType, Integer> vertices = new LinkedHashMap<>();
        public int batchesEnded;

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer m_5483_(double x, double y, double z) {
                    return this;
                }

                @Override
                public VertexConsumer m_85950_(float r, float g, float b, float a) {
                    return this;
                }

                @Override
                public void m_5752_() {
                    vertices.merge(type, 1, Integer::sum);
                }
            };
        }

        /** endBatch */
        public void m_109911_() {
            // Unlike the game, ending a batch draws nothing and keeps the vertex counts; only
            // clear resets them.
            batchesEnded++;
        }

        public int totalVertices() {
            return vertices.values().stream().mapToInt(Integer::intValue).sum();
        }

        public void clear() {
            vertices.clear();
        }
    }
}
