// Stand-in for Minecraft's class_8710 (CustomPayload); payloads are CustomPacketPayload.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    // Payload id (CustomPayload.Id); equal by id.
    class class_9154<T extends class_8710> {
        private final class_2960 id;

        public class_9154(class_2960 id) {
            this.id = id;
        }

        public class_2960 id() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_9154<?> other && id.equals(other.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }
}
