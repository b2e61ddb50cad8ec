// Stand-in for Minecraft's MutableComponent: a literal or "key[args]" text plus its chat formattings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String literal;
    private final String translationKey;
    private final Object[] arguments;
    private final List<ChatFormatting> formattings = new ArrayList<>();

    MutableComponent(String literal, String translationKey, Object[] arguments) {
        this.literal = literal;
        this.translationKey = translationKey;
        this.arguments = arguments;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        formattings.add(formatting);
        return this;
    }

    @Override
    public String getString() {
        if (literal != null) {
            return literal;
        }
        if (arguments.length == 0) {
            return translationKey;
        }
        // Gives key[a, b], with nested components as their text. Minecraft fills the arguments
        // into the translated string instead.
        return translationKey + Arrays.stream(arguments)
                .map(argument -> argument instanceof Component component ? component.getString() : String.valueOf(argument))
                .collect(Collectors.joining(", ", "[", "]"));
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, translationKey, arguments.clone());
        copy.formattings.addAll(formattings);
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }
}
