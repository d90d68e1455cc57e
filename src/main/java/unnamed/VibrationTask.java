package unnamed;

/**
 * Vibrates the MIDlet's display in pulses and blocks the thread that runs it. For example, 3
 * pulses of 200 ms with 100 ms gaps take about 800 ms.
 */
final class VibrationTask implements Runnable {
   private final int pulses;
   private final int onMillis;
   private final int offMillis;
   private final RaiderMIDlet midlet;

   VibrationTask(RaiderMIDlet midlet, int pulses, int onMillis, int offMillis) {
      this.midlet = midlet;
      this.pulses = pulses;
      this.onMillis = onMillis;
      this.offMillis = offMillis;
   }

   public final void run() {
      for(int pulse = 0; pulse < this.pulses; ++pulse) {
         this.midlet.getDisplay().vibrate(this.onMillis);

         try {
            // An interrupted sleep only shortens this pause, and the loop goes on.
            Thread.sleep(this.onMillis);
         } catch (InterruptedException ignored) {
         }

         if (pulse < this.pulses - 1) {
            this.midlet.getDisplay().vibrate(0);

            try {
               Thread.sleep(this.offMillis);
            } catch (InterruptedException ignored) {
            }
         }
      }

      // Stops the vibration at the end, even when pulses is zero.
      this.midlet.getDisplay().vibrate(0);
   }
}
