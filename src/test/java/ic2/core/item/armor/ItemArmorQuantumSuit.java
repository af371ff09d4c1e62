package ic2.core.item.armor;

// Test fixture shaped like IC2's quantum armour: the leggings' speed.
public class ItemArmorQuantumSuit {
    public float speed;

    public void onArmorTickUpdate() {
        speed = 0.22F;
    }
}
