/*
 * Draws two soft-key labels at the bottom corners of a Displayable and passes soft-key presses to
 * a CommandListener. setCommands installs the right command and then the left one, copies their
 * labels into char arrays, enables them and rebuilds one background buffer sized to the wider
 * label, which paint then draws under both labels. A BACK command becomes the default command that
 * handleKey fires. paint needs setCommands to have run first, because it reads the display, font
 * and buffer set there.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CommandBar {
   private Displayable display;
   private Command leftCommand;
   private Command rightCommand;
   private Command defaultCommand;
   private CommandListener listener;
   private boolean leftEnabled = true;
   private boolean rightEnabled = true;
   private char[] leftLabel;
   private char[] rightLabel;
   private Font font;
   private int labelWidth;
   private int[] buffer;

   public final void setCommands(Displayable display, Font font, Command left, Command right) {
      this.display = display;
      this.font = font;
      // A default taken from the old command is dropped before the replacement is set, so a
      // BACK command can be the default only while it is still installed.
      if (this.defaultCommand == this.rightCommand) {
         this.defaultCommand = null;
      }

      this.rightCommand = right;
      this.rightLabel = null;
      if (this.rightCommand != null) {
         this.rightLabel = this.rightCommand.getLabel().toCharArray();
         // If both commands are BACK, the left one is set later, so it ends up as the default.
         if (this.rightCommand.getCommandType() == Command.BACK) {
            this.defaultCommand = right;
         }

         this.setCommandEnabled(right, true);
      }

      this.updateBuffer();
      if (this.defaultCommand == this.leftCommand) {
         this.defaultCommand = null;
      }

      this.leftCommand = left;
      this.leftLabel = null;
      if (this.leftCommand != null) {
         this.leftLabel = this.leftCommand.getLabel().toCharArray();
         if (this.leftCommand.getCommandType() == Command.BACK) {
            this.defaultCommand = left;
         }

         this.setCommandEnabled(left, true);
      }

      this.updateBuffer();
   }

   public final void setCommandListener(CommandListener listener) {
      this.listener = listener;
   }

   /**
    * A command installed on both sides updates both flags. A command on neither side changes
    * nothing.
    */
   public final void setCommandEnabled(Command command, boolean enabled) {
      if (command == this.leftCommand) {
         this.leftEnabled = enabled;
      }

      if (command == this.rightCommand) {
         this.rightEnabled = enabled;
      }

   }

   // -6 and -7 are the left and right soft keys, -11 triggers the default command
   public final void handleKey(int keypadCode) {
      if (keypadCode == -6) {
         if (this.leftCommand != null && this.listener != null && this.leftEnabled) {
            this.listener.commandAction(this.leftCommand, this.display);
         }

      } else if (keypadCode == -7) {
         if (this.rightCommand != null && this.listener != null && this.rightEnabled) {
            this.listener.commandAction(this.rightCommand, this.display);
         }

      } else {
         // The default fires only while it is still one of the two installed commands and that
         // side is enabled.
         if (keypadCode == -11 && this.defaultCommand != null && this.listener != null && (this.defaultCommand == this.leftCommand && this.leftEnabled || this.defaultCommand == this.rightCommand && this.rightEnabled)) {
            this.listener.commandAction(this.defaultCommand, this.display);
         }

      }
   }

   public final void paint(Graphics g) {
      int W = this.display.getWidth();
      int H = this.display.getHeight();
      g.setFont(this.font);
      if (this.leftCommand != null) {
         this.drawLabel(g, this.leftLabel, W, H, this.leftEnabled, false);
      }

      if (this.rightCommand != null) {
         this.drawLabel(g, this.rightLabel, W, H, this.rightEnabled, true);
      }

   }

   // rebuilds the translucent ARGB label background with a border when the label width changes
   private void updateBuffer() {
      // A missing label counts as zero width. If both are missing, the width stays 0 and no buffer
      // is built.
      int leftWidth = this.leftLabel == null ? 0 : this.font.charsWidth(this.leftLabel, 0, this.leftLabel.length);
      int rightWidth = this.rightLabel == null ? 0 : this.font.charsWidth(this.rightLabel, 0, this.rightLabel.length);
      int newWidth = Math.max(rightWidth, leftWidth);
      // The buffer depends only on the label width, so it is rebuilt only when the width changes.
      // For labels 30 and 20 px wide with a 12 px font, the buffer is 32 × 13 = 416 ints.
      if (this.labelWidth != newWidth) {
         this.labelWidth = newWidth;
         this.buffer = new int[(this.labelWidth + 2) * (this.font.getHeight() + 1)];

         int i;
         // Fills every row except row 0, which the next loop turns into the top border.
         for(i = this.labelWidth + 2; i < this.buffer.length; ++i) {
            this.buffer[i] = -1153171456;
         }

         for(i = 0; i < this.labelWidth + 2; ++i) {
            this.buffer[i] = -2008809472;
         }

         // Left and right border columns. The bottom row gets no border, since the box sits on the
         // screen edge.
         for(i = 0; i < this.font.getHeight() + 1; ++i) {
            this.buffer[i * (this.labelWidth + 2)] = -2008809472;
            this.buffer[i * (this.labelWidth + 2) + this.labelWidth + 1] = -2008809472;
         }
      }

   }

   private void drawLabel(Graphics g, char[] label, int w, int h, boolean enabled, boolean right) {
      int labelHeight = this.font.getHeight();
      int xpos = 0;
      if (right) {
         // Both boxes use the width of the wider label. The right box is placed so its last column
         // meets the screen's right edge, for example at x = 176 − 30 − 2 = 144.
         xpos = w - this.labelWidth - 2;
      }

      // The box covers the bottom fontHeight + 1 rows, and the buffer's alpha is blended over what
      // is already drawn.
      g.drawRGB(this.buffer, 0, this.labelWidth + 2, xpos, h - labelHeight - 1, this.labelWidth + 2, labelHeight + 1, true);
      // Enabled and disabled labels are drawn in different colours.
      g.setColor(enabled ? 16777215 : 8947848);
      // The text is centred in the box and rests on the bottom edge of the screen.
      g.drawChars(label, 0, label.length, xpos + this.labelWidth / 2 + (right ? 2 : 1), h, Graphics.HCENTER | Graphics.BOTTOM);
   }
}
