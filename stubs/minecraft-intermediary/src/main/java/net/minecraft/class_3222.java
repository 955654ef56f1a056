// Stand-in for the game's server-side player (intermediary names).
package net.minecraft;

import net.minecraft.server.MinecraftServer;
import standin.host.HostPlayer;

public class class_3222 extends HostPlayer {
   public class_3222(MinecraftServer server, String name) {
      super(server, name);
   }

   public void method_7353(class_2561 message, boolean overlay) {
      // Overlay is ignored; the game puts overlay messages above the hotbar.
      tell(message.getString());
   }

   public class_2561 method_5477() {
      return class_2561.method_43470(name);
   }

   public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
      moveTo(world, x, y, z, yaw, pitch);
   }

   public class_3218 method_51469() {
      return (class_3218) level;
   }

   public class_3218 method_37908() {
      return (class_3218) level;
   }

   public float method_36454() {
      return yRot;
   }

   public float method_36455() {
      return xRot;
   }
}
