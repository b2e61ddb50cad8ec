// Stand-in for GeckoLib's GeoModel: bakes the bone names of its geo.json (bones stay at rest: no playback) and, per
// frame, runs the controllers and resolves their clips against its animation.json, as GeckoLib loads both files.
package software.bernie.geckolib.model;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import org.slf4j.Logger;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<String, GeoBone> bones = new HashMap<>();
    private ResourceLocation bakedModel;
    /**
     * Clip names are cached per animation file on first use and never cleared, unlike GeckoLib,
     * which loads every animation file again on each resource reload.
     */
    private final Map<ResourceLocation, Set<String>> clipsByFile = new HashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** Bakes the model once: one bone at rest per bone named in the geo file (GeckoLib fails on a missing model). */
    public void getBakedModel(ResourceLocation location) {
        // The model is re-read only when the location changes, so after a resource reload the same
        // location keeps its old bones, unlike GeckoLib, which rebakes models on reload.
        if (location.equals(bakedModel)) {
            return;
        }
        bones.clear();
        JsonObject geometry = read(location).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        for (JsonElement bone : geometry.getAsJsonArray("bones")) {
            bones.put(bone.getAsJsonObject().get("name").getAsString(), new GeoBone());
        }
        bakedModel = location;
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(bones.get(name));
    }

    /** Runs each controller; a clip the animation file lacks is logged and stops its controller, as in GeckoLib. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        ResourceLocation animationFile = getAnimationResource(animatable);
        Set<String> clips = clipsByFile.computeIfAbsent(animationFile,
                location -> new HashSet<>(read(location).getAsJsonObject("animations").keySet()));
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            animationState.withController(controller);
            controller.process(animationState);
            RawAnimation current = controller.getCurrentRawAnimation();
            if (current != null && !current.getAnimationStages().stream()
                    .allMatch(stage -> clips.contains(stage.animationName()))) {
                LOGGER.warn("Could not find animation {} in {}", current.getAnimationStages(), animationFile);
                controller.setAnimation(null);
            }
        }
    }

    /**
     * Files are read from the client resource manager at the time of the call, not from a cache
     * that GeckoLib fills when resources reload.
     */
    private static JsonObject read(ResourceLocation location) {
        Resource resource = Minecraft.m_91087_().m_91098_().m_213713_(location)
                .orElseThrow(() -> new IllegalStateException("Unable to find GeckoLib file " + location));
        try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read GeckoLib file " + location, e);
        }
    }
}
