/*
 * Defines an element as a large set of accessor methods, many paired as getX and hasX, with a
 * nested Builder that gathers the values for one element. Each Builder setter stores its value and
 * adds that field's fixed index to setFields, so the built object can tell a field that was never
 * set from one set to null or zero. build then passes setFields and every stored value, in
 * ascending index order, to the SchemaThing constructor. Setters that take an Element or a list of
 * Elements store them as SchemaThing, so the builder expects SchemaThing instances.
 */
package app.core;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface Element extends Sortable<Element> {
    /**
     * Setters return this for chaining. Calling a setter twice overwrites the value, while its
     * index stays in setFields only once because a set ignores duplicates. Unset fields keep Java
     * defaults: null for references and 0 for count, weight and rating.
     */
    class Builder {
        // Indices of the fields that have been set on this builder.
        private final Set<Integer> setFields = new HashSet<>();
        /**
         * name and description are declared together but set separately: name through setRawName
         * at index 6, and description through setDescription at index 7.
         */
        private String name, description;
        private List<SchemaThing> children;
        private int count;
        private String tag;
        private List<SchemaThing> entries;
        private String key;
        private String code;
        private String pattern;
        private String type;
        private String text;
        private String caption;
        private double weight;
        private double rating;
        private String icon;
        private SchemaThing owner;
        private List<SchemaThing> items;
        private String label;
        private String status;
        private String summary;
        private SchemaThing related;
        private String symbol;
        private String color;
        private SchemaThing child;
        private String version;
        private List<SchemaThing> siblings;
        private SchemaThing parent;
        private SchemaThing root;
        private List<SchemaThing> groups;
        private String value;
        private SchemaThing next;
        private String format;
        private String source;
        private String region;
        private String suffix;
        private SchemaThing previous;
        private String detail;
        private SchemaThing fallback;
        private SchemaThing original;
        private String author;
        private String subtitle;
        private String footer;
        private String prefix;
        private String hint;
        private String badge;
        private List<String> tags;
        private String group;
        private String message;
        /**
         * setName fills targetName; the separate name field is filled only by setRawName.
         */
        private String targetName, title;
        private SchemaThing container;
        private String date;
        private String url;
        private String tooltip;

        /**
         * Records index 14, the slot of targetName, not 6, which belongs to setRawName.
         */
        public Builder setName(String name) {
            this.targetName = name;
            setFields.add(14);
            return this;
        }

        /**
         * The raw cast lets a List<Element> be stored in a List<SchemaThing> field without a
         * runtime check. The list itself is kept rather than copied, and its elements are not
         * inspected here.
         */
        public Builder setEntries(List<Element> entries) {
            this.entries = (List) entries;
            setFields.add(19);
            return this;
        }
        /**
         * The cast throws ClassCastException right here if fallback is an Element that is not a
         * SchemaThing. A null passes the cast and is stored, and index 29 is still recorded.
         */
        public Builder setFallback(Element fallback) {
            this.fallback = (SchemaThing) fallback;
            setFields.add(29);
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            setFields.add(16);
            return this;
        }

        public Builder setItems(List<Element> items) {
            this.items = (List) items;
            setFields.add(41);
            return this;
        }

        /**
         * Like every Element setter, the SchemaThing cast runs at call time, so a wrong
         * implementation fails here rather than in build.
         */
        public Builder setParent(Element parent) {
            this.parent =  (SchemaThing) parent;
            setFields.add(34);
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            setFields.add(17);
            return this;
        }
        public Builder setNext(Element next) {
            this.next = (SchemaThing) next;
            setFields.add(37);
            return this;
        }


        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            setFields.add(18);
            return this;
        }

        public Builder setOwner(Element owner) {
            this.owner = (SchemaThing) owner;
            setFields.add(40);
            return this;
        }


        public Builder setSource(String source) {
            this.source = source;
            setFields.add(23);
            return this;
        }



        public Builder setFormat(String format) {
            this.format = format;
            setFields.add(30);
            return this;
        }
        public Builder setPrefix(String prefix) {
            this.prefix = prefix;
            setFields.add(31);
            return this;
        }
        public Builder setSuffix(String suffix) {
            this.suffix = suffix;
            setFields.add(32);
            return this;
        }


        public Builder setLabel(String label) {
            this.label = label;
            setFields.add(42);
            return this;
        }
        public Builder setStatus(String status) {
            this.status = status;
            setFields.add(43);
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            setFields.add(44);
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            setFields.add(45);
            return this;
        }
        public Builder setMessage(String message) {
            this.message = message;
            setFields.add(55);
            return this;
        }


        public Builder setTag(String tag) {
            this.tag = tag;
            setFields.add(13);
            return this;
        }


        public Builder setSiblings(List<Element> siblings) {
            this.siblings = (List) siblings;
            setFields.add(12);
            return this;
        }


        public Builder setPrevious(Element previous) {
            this.previous = (SchemaThing) previous;
            setFields.add(15);
            return this;
        }


        public Builder setTooltip(String tooltip) {
            this.tooltip = tooltip;
            setFields.add(22);
            return this;
        }


        public Builder setDetail(String detail) {
            this.detail = detail;
            setFields.add(54);
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            setFields.add(7);
            return this;
        }



        /**
         * groups holds a list of elements and is unrelated to group, a String that setGroup
         * records at index 51.
         */
        public Builder setGroups(List<Element> groups) {
            this.groups = (List) groups;
            setFields.add(10);
            return this;
        }


        public Builder setOriginal(Element original) {
            this.original = (SchemaThing) original;
            setFields.add(11);
            return this;
        }


        public Builder setKey(String key) {
            this.key = key;
            setFields.add(20);
            return this;
        }


        public Builder setRelated(Element related) {
            this.related = (SchemaThing) related;
            setFields.add(46);
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            setFields.add(27);
            return this;
        }


        public Builder setUrl(String url) {
            this.url = url;
            setFields.add(56);
            return this;
        }


        public Builder setColor(String color) {
            this.color = color;
            setFields.add(49);
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            setFields.add(39);
            return this;
        }

        public Builder setAuthor(String author) {
            this.author = author;
            setFields.add(53);
            return this;
        }


        public Builder setDate(String date) {
            this.date = date;
            setFields.add(52);
            return this;
        }


        public Builder setType(String type) {
            this.type = type;
            setFields.add(25);
            return this;
        }


        public Builder setBadge(String badge) {
            this.badge = badge;
            setFields.add(48);
            return this;
        }


        public Builder setCode(String code) {
            this.code = code;
            setFields.add(21);
            return this;
        }


        public Builder setChild(Element child) {
            this.child = (SchemaThing) child;
            setFields.add(50);
            return this;
        }

        public Builder setFooter(String footer) {
            this.footer = footer;
            setFields.add(28);
            return this;
        }


        public Builder setSymbol(String symbol) {
            this.symbol = symbol;
            setFields.add(47);
            return this;
        }


        public Builder setGroup(String group) {
            this.group = group;
            setFields.add(51);
            return this;
        }


        /**
         * rating and weight are doubles. Without their setters they reach build as 0.0, with
         * indices 38 and 36 absent from setFields, and that is how a deliberately set 0.0 is told
         * apart.
         */
        public Builder setRating(double rating) {
            this.rating = rating;
            setFields.add(38);
            return this;
        }

        /**
         * Fills the name field at index 6, which build passes right after version (5) and before
         * description (7).
         */
        public Builder setRawName(String name) {
            this.name = name;
            setFields.add(6);
            return this;
        }


        public Builder setChildren(List<Element> children) {
            this.children = (List) children;
            setFields.add(8);
            return this;
        }

        public Builder setRoot(Element root) {
            this.root = (SchemaThing) root;
            setFields.add(4);
            return this;
        }


        public Builder setPattern(String pattern) {
            this.pattern = pattern;
            setFields.add(24);
            return this;
        }


        public Builder setText(String text) {
            this.text = text;
            setFields.add(26);
            return this;
        }


        public Builder setWeight(double weight) {
            this.weight = weight;
            setFields.add(36);
            return this;
        }


        /**
         * count is an int, so an unset count and setCount(0) both reach build as 0. They differ
         * only in whether index 9 is in setFields.
         */
        public Builder setCount(int count) {
            this.count = count;
            setFields.add(9);
            return this;
        }


        public Builder setVersion(String version) {
            this.version = version;
            setFields.add(5);
            return this;
        }


        /**
         * tags is a List<String> and needs no cast. It is stored as passed, at index 3.
         */
        public Builder setTags(List<String> tags) {
            this.tags = tags;
            setFields.add(3);
            return this;
        }


        /**
         * Index 2 is the lowest any setter records, so container is the first value build passes
         * after setFields.
         */
        public Builder setContainer(Element container) {
            this.container =  (SchemaThing) container;
            setFields.add(2);
            return this;
        }


        /**
         * Arguments follow the recorded indices in ascending order: container 2, tags 3, root 4,
         * and so on through url 56. No setter uses 35, so weight (36) follows parent (34). A new
         * field should keep this pairing between its setter index and its argument position. build
         * passes the builder's own setFields set and list references without copying them here.
         */
        public Element build() {
            return new SchemaThing(setFields, container, tags, root, version, name, description, children, count, groups, original, siblings, tag, targetName, previous, title, value, subtitle, entries, key, code, tooltip, source, pattern, type, text, caption, footer, fallback, format, prefix, suffix, region, parent, weight, next, rating, icon, owner, items, label, status, hint, summary, related, symbol, badge, color, child, group, date, author, detail, message, url);
        }

        /**
         * setRegion sits after build but still records 33, the slot just before parent (34) in the
         * build argument order.
         */
        public Builder setRegion(String region) {
            this.region = region;
            setFields.add(33);
            return this;
        }

    }


    /**
     * Some accessors have no Builder setter, so Builder input never feeds them: getLocale,
     * getRatio, getTarget, and the is* flags such as isPinned and isChecked.
     */
    Element getNext();

    boolean isPinned();

    String getKey();

    boolean isRequired();

    String getLabel();

    boolean isChecked();

    int getCount();

    boolean isClickable();

    String getHint();

    boolean isVerified();

    String getTag();

    boolean hasNext();

    Element getFallback();

    String getSummary();

    boolean hasFallback();

    String getDescription();

    String getSource();

    boolean hasContainer();

    boolean hasRoot();

    boolean hasOriginal();

    String getType();

    String getRegion();

    String getColor();

    boolean hasPrevious();

    String getFormat();

    boolean hasParent();

    boolean hasOwner();

    double getWeight();

    boolean hasRelated();

    boolean hasGroups();

    boolean hasSiblings();

    boolean hasItems();

    boolean hasChildren();

    List<Element> getGroups();

    String getLocale();

    boolean hasTags();

    String getName();

    boolean hasCount();

    boolean hasWeight();

    /**
     * getTarget returns an Element, while setName fills the String targetName, and the interface
     * declares no link between the two.
     */
    Element getTarget();

    String getTitle();

    boolean hasKey();

    String getValue();

    String getSubtitle();

    boolean hasLabel();

    Element getContainer();

    boolean hasHint();

    boolean hasTag();

    List<String> getTags();

    List<Element> getSiblings();

    boolean hasSummary();

    double getRatio();

    String getPrefix();

    boolean hasDescription();

    String getSuffix();

    String getStatus();

    boolean hasSource();

    boolean hasType();

    boolean hasRegion();

    String getMessage();

    String getTooltip();

    String getDetail();

    String getCaption();

    List<Element> getItems();

    String getUrl();

    boolean hasColor();

    String getIcon();

    Element getRoot();

    boolean hasFormat();

    String getAuthor();

    String getDate();

    String getBadge();

    Element getOriginal();

    boolean hasName();

    boolean hasTitle();

    boolean hasValue();

    boolean hasSubtitle();

    List<Element> getChildren();

    Element getPrevious();

    boolean hasPrefix();

    boolean hasSuffix();

    boolean hasStatus();

    boolean hasMessage();

    String getCode();

    boolean hasDetail();

    boolean hasCaption();

    boolean hasUrl();

    boolean hasIcon();

    String getFooter();

    List<Element> getEntries();

    boolean hasAuthor();

    Element getParent();

    boolean hasDate();

    String getSymbol();

    boolean hasBadge();

    boolean hasCode();

    boolean hasFooter();

    boolean hasSymbol();

    boolean hasGroup();

    String getGroup();

    boolean hasPattern();

    String getPattern();

    Element getOwner();

    String getText();

    boolean hasText();

    String getVersion();

    Element getRelated();

    boolean hasVersion();
}
