// Stand-in for Minecraft's MutableComponent: a text, its siblings and a colour.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting format;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (literal != null) {
            sb.append(literal);
        } else {
            Object[] resolved = new Object[args.length];
            for (int i = 0; i < args.length; i++)
                resolved[i] = args[i] instanceof Component c ? c.getString() : args[i];
            String pattern = Language.getInstance().m_6834_(key);
            try {
                sb.append(String.format(pattern, resolved));
            } catch (java.util.IllegalFormatException e) {
                sb.append(pattern);
            }
        }
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        this.format = format;
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
