// Stand-in for Minecraft's Component: chat text, literal or a translation key with arguments (not translated).
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String translationKey) {
        return new MutableComponent(null, translationKey, new Object[0]);
    }

    static MutableComponent m_237110_(String translationKey, Object... arguments) {
        return new MutableComponent(null, translationKey, arguments);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    String getString();

    MutableComponent m_6881_();
}
