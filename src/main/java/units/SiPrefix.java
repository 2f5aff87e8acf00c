package units;

/**
 * The SI (metric) prefixes, from largest to smallest.
 */
public enum SiPrefix {
    /**
     * Declaration order runs largest to smallest, so ordinal() grows as the prefix shrinks.
     */
    yotta,
    zetta,
    exa,
    peta,
    tera,
    giga,
    mega,
    kilo,
    hecto,
    deca,
    one,
    deci,
    centi,
    milli,
    micro,
    nano,
    pico,
    femto,
    atto,
    zepto,
    yocto
}
