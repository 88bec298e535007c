package com.elvobex.CountrySpinner;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * Area codes that tell +1 numbers apart. A +1 number matching none of the Canada, Dominican
 * Republic or Puerto Rico sets is taken as the US (priority 0), so the US set stays empty.
 */
public class CountryCodes {
    public TreeSet<String> getCanadaCodes() {
        return codes("204 226 236 249 250 257 263 289 306 343 354 365 367 368 382 403 416 418 428 431 437 438 450 "
                + "468 474 506 514 519 548 579 581 584 587 604 613 639 647 672 683 705 709 742 753 778 780 782 807 "
                + "819 825 867 873 879 902 905");
    }

    public TreeSet<String> getUsCodes() {
        return new TreeSet<>();
    }

    public TreeSet<String> getDoCodes() {
        return codes("809 829 849");
    }

    public TreeSet<String> getPrCodes() {
        return codes("787 939");
    }

    private static TreeSet<String> codes(String list) {
        return new TreeSet<>(Arrays.asList(list.split(" ")));
    }
}
