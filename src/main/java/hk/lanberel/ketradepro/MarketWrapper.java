package hk.lanberel.ketradepro;

/** Holds the host's wrapper, which says whether market data requests may run now. */
public abstract class MarketWrapper {
    private static MarketWrapper wrapperInstance;

    public static void setWrapperInstance(MarketWrapper wrapper) {
        wrapperInstance = wrapper;
    }

    public static MarketWrapper getWrapperInstance() {
        return wrapperInstance;
    }

    public abstract boolean isRequestBlocked();
}
