package cn.garteno.wendu.erjian.entity;

/**
 * The question asked held by ProblemDetail; it has the fields of ItemProblem.
 */
public class ProblemDetailChild extends ItemProblem {
}
