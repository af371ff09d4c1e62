// Stand-in for NEI's GUI manager, the renderer's side: it does no GL and keeps what it was asked to
// draw, so that a caller can read it.
package codechicken.nei.forge;

import java.util.ArrayList;
import java.util.List;

public class GuiContainerManager {
    public String boundTexture;
    /** Each drawn rectangle as {x, y, textureX, textureY, width, height}. */
    public final List<int[]> drawn = new ArrayList<int[]>();

    public void bindTexture(String texture) {
        boundTexture = texture;
    }

    public void drawTexturedModalRect(int x, int y, int textureX, int textureY, int width, int height) {
        drawn.add(new int[] { x, y, textureX, textureY, width, height });
    }
}
