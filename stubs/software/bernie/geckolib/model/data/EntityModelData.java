// Stand-in for EntityModelData.
package software.bernie.geckolib.model.data;

public class EntityModelData {
}
