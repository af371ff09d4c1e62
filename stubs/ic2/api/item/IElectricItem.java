// Stand-in for IC2's API: the type of an item that holds charge.
package ic2.api.item;

public interface IElectricItem {
}
