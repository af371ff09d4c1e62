// Stand-in for Combo Armors: the Armor Assembler's GUI class.
package ic2ca.common.gui;

public class GuiArmorAssembler {
}
