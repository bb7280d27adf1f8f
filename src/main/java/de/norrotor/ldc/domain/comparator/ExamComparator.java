/*
 * Compares Exam objects by id through TextOrder: case-insensitive, null ids first, exact case as a
 * tie-breaker.
 */
package de.norrotor.ldc.domain.comparator;

import de.norrotor.ldc.domain.Exam;

import java.util.Comparator;

/**
 * Orders of exams.
 */
public final class ExamComparator {
    /** By id, case-insensitive. */
    public static final Comparator<Exam> ID = Comparator.comparing(Exam::getId, TextOrder.INSTANCE);

    private ExamComparator() {
    }
}
