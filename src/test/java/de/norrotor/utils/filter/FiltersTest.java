/*
 * Checks that Filters.filterAsList keeps the source order for single filters and for And, Not and
 * Or combinations, returns a new modifiable list, and gives an empty list for a null or empty
 * source.
 */
package de.norrotor.utils.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class FiltersTest
{
    private static final Filter<Integer> EVEN = i -> i % 2 == 0;
    private static final Filter<Integer> SMALL = i -> i < 5;

    @Test
    @SuppressWarnings( "unchecked" )
    void filtersWithCombinedFiltersIntoNewMutableList() {
        final List<Integer> values = Arrays.asList( 6, 4, 3, 2, 1 );

        final List<Integer> even = Filters.filterAsList( values, EVEN );
        assertEquals( Arrays.asList( 6, 4, 2 ), even );
        // Sorting the result succeeds and leaves values unchanged, so the result is a separate
        // modifiable list, not a view of the source.
        Collections.sort( even );
        assertEquals( Arrays.asList( 6, 4, 3, 2, 1 ), values );

        // 6 fails SMALL and 3 and 1 fail EVEN, leaving 4 and 2.
        assertEquals( Arrays.asList( 4, 2 ), Filters.filterAsList( values, new AndFilter<>( EVEN, SMALL ) ) );
        // A LinkedHashSet keeps insertion order, so any Collection serves as the source and the
        // odd values come out as 3, 1.
        assertEquals( Arrays.asList( 3, 1 ), Filters.filterAsList( new LinkedHashSet<>( values ), new NotFilter<>( EVEN ) ) );
        // The even values 6, 4, 2 plus 1 from the second filter, still in source order.
        assertEquals( Arrays.asList( 6, 4, 2, 1 ), Filters.filterAsList( values, new OrFilter<Integer>( EVEN, i -> i == 1 ) ) );
    }

    @Test
    void nullOrEmptyInputGivesEmptyList() {
        assertTrue( Filters.filterAsList( null, EVEN ).isEmpty() );
        assertTrue( Filters.filterAsList( Collections.<Integer>emptyList(), EVEN ).isEmpty() );
    }
}
