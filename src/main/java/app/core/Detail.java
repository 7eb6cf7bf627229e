/*
 * Declares a read-only view of one detail record as accessor methods, with nested interfaces for
 * the values it returns: a container with its layout and spec, a rating, a marker, options,
 * fields, links, kinds and deprecated legacy entries. Detail and every nested interface that
 * declares accessors extends Sortable typed with itself, so each can be handled as a Sortable of
 * its own kind. No state or logic lives here. DetailFactory hands out implementations, either from
 * its parcelable wrapper or as DetailRef row references. The nested final classes and the constant
 * interfaces only hold integer constants.
 */
package app.core;

import java.util.List;

/**
 * Several accessors describe overlapping states, such as isEnabled and isDisabled, isOpen and
 * isClosed, and isEditable and isReadOnly. Nothing in the interface links them, so whether they
 * agree depends on the implementation.
 */
public interface Detail extends Sortable<Detail> {
    String getId();

    boolean isEnabled();

    boolean isHidden();

    boolean isVisible();

    Container getContainer();

    boolean isLocked();

    String getUrl();

    boolean isPinned();

    /**
     * Returns the deprecated Legacy entries, so code using it gets deprecation warnings from both
     * this method and the element type.
     */
    @Deprecated
    List<Legacy> getLegacyItems();

    boolean isLinked();

    boolean isExpanded();

    String getImage();

    boolean isSelected();

    Link getLink();

    boolean isNew();

    boolean isFocused();

    int getPriority();

    boolean isArchived();

    boolean isStarred();

    boolean isRequired();

    boolean isRemovable();

    List<Kind> getKinds();

    boolean isDraggable();

    boolean isResizable();

    boolean isEditable();

    boolean isReadOnly();

    boolean isSortable();

    boolean isCompact();

    String getDescription();

    Rating getRating();

    boolean isVerified();

    String getType();

    boolean isSelectable();

    int getCount();

    String getSuffix();

    int getOrder();

    Marker getMarker();

    boolean isOpen();

    boolean isClosed();

    int getLevel();

    @Deprecated
    boolean isLegacy();

    String getFormat();

    String getLabel();

    List<Field2> getFields();

    List<Option> getOptions();

    boolean isDisabled();

    String getHeading();

    String getSubtitle();

    int getSize();

    boolean isClickable();

    interface Container extends Sortable<Container> {
        ContainerSpec getSpec();

        ContainerLayout getLayout();

        int getVariant();

        boolean isFixed();

        boolean isCentered();

        /**
         * Container and its ContainerLayout each declare their own isWrapped, and the interface
         * relates the two in no way.
         */
        boolean isWrapped();

        interface ContainerLayout extends Sortable<ContainerLayout> {
            int getColumns();

            boolean isWrapped();

            int getRows();

            boolean isStacked();

            String getDirection();

            boolean isReversed();
        }
        interface ContainerSpec extends Sortable<ContainerSpec> {
            int getMode();

            boolean isExpanded();

            boolean isAnimated();

            int getGap();
        }

        /**
         * Holds a single int constant. The private constructor keeps the class from being
         * instantiated, and because it is final it cannot be subclassed.
         */
        final class ContainerFlags {
            public static final int VALUE_0 = 0;

            private ContainerFlags() {
            }
        }
    }

    interface Rating extends Sortable<Rating> {
        String getValue();

        boolean isValid();
    }

    interface Marker extends Sortable<Marker> {
        int getMarkerId();

        boolean isFilled();

        boolean isOutlined();

        int getColorIndex();
    }

    interface Option extends Sortable<Option> {
        boolean isChecked();

        boolean isLocked();

        boolean isHighlighted();

        String getText();
    }

    interface Field2 extends Sortable<Field2> {
        String getName();

        boolean isOptional();

        String getHint();

        boolean isHidden();

        boolean isSingleLine();

        String getPlaceholder();

        boolean isMultiValue();

        /**
         * getMaxLength returns a plain int, and the interface sets no range for it, so
         * implementations decide how zero or negative values are handled.
         */
        int getMaxLength();

        boolean isUnique();

        boolean isNullable();

        String getDefaultValue();

        String getLocale();

        String getFormatPattern();

        String getDescriptionText();

        boolean isIndexed();

        boolean isAscending();

        boolean isPrimary();

        boolean isVisibleInList();

        final class Field2Flags {
            public static final int VALUE_1 = 1;
            public static final int VALUE_0 = 0;

            private Field2Flags() {
            }
        }
    }

    @Deprecated
    interface Legacy extends Sortable<Legacy> {
        @Deprecated
        String getLegacyText();

        @Deprecated
        boolean isLegacyOn();

        @Deprecated
        boolean isLegacyOff();

        @Deprecated
        int getLegacyCode();

        @Deprecated
        boolean isLegacyFixed();

        @Deprecated
        boolean isLegacyHidden();

        @Deprecated
        final class LegacyFlags {
            @Deprecated
            public static final int VALUE_2 = 2;
            @Deprecated
            public static final int VALUE_1 = 1;
            @Deprecated
            public static final int VALUE_0 = 0;

            private LegacyFlags() {
            }
        }
    }

    interface Link extends Sortable<Link> {

        String getHref();

        boolean isExternal();

        String getRel();

        String getMediaType();

        boolean isNoFollow();

        boolean isVisited();

        String getAnchor();

        String getTarget();

        String getLabel();

        boolean isDefaultLink();

        boolean isBlank();

        boolean isHidden();
    }

    interface Kind extends Sortable<Kind> {
        String getName();

        boolean isPrimary();

        boolean isExclusive();

        int getRank();

        boolean isRemote();

        String getValue();

        /**
         * KindFlags, like the other holders, exposes plain int constants named by their value, so
         * only the number carries meaning where one is used.
         */
        final class KindFlags {
            public static final int VALUE_7 = 7;
            public static final int VALUE_6 = 6;
            public static final int VALUE_5 = 5;
            public static final int VALUE_4 = 4;

            private KindFlags() {
            }
        }
    }

    /**
     * AuxFlags declares 0 through 8 out of numeric order. Each constant is referenced by name, so
     * the declaration order has no effect.
     */
    final class AuxFlags {
        public static final int VALUE_4 = 4;
        public static final int VALUE_5 = 5;
        public static final int VALUE_6 = 6;
        public static final int VALUE_7 = 7;
        public static final int VALUE_3 = 3;
        public static final int VALUE_2 = 2;
        public static final int VALUE_8 = 8;
        public static final int VALUE_1 = 1;
        public static final int VALUE_0 = 0;

        private AuxFlags() {
        }
    }

    /**
     * As an interface, SecondaryFlags gets its fields implicitly public static final. That gives
     * the same kind of constants as the final holder classes without needing a private
     * constructor, and the whole type is deprecated.
     */
    @Deprecated
    interface SecondaryFlags {
        @Deprecated
        int VALUE_1 = 1;
        @Deprecated
        int VALUE_0 = 0;
    }

    final class IfFlags {
        public static final int VALUE_1 = 1;
        public static final int VALUE_0 = 0;

        private IfFlags() {
        }
    }

    final class TypeFlags {
        public static final int VALUE_2 = 2;
        public static final int VALUE_1 = 1;
        public static final int VALUE_0 = 0;

        private TypeFlags() {
        }
    }

    @Deprecated
    interface DefaultFlag {
        @Deprecated
        int VALUE_0 = 0;
    }
}
