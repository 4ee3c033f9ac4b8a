/*
 * Command-line demo that resolves the id in the first argument through the shared architecture
 * model. It prints the id's description, chip, board, devtools, compatibility strings and best
 * part. When a second argument is given, it parses that argument as an architecture compatibility
 * expression and evaluates it against a context built from the same id. An id the model does not
 * know ends the run after one line, before any derived value is read. A second argument the
 * provider rejects also ends the run early.
 */
package com.pelnelio.architecture.example;

import com.ember.workbench.devtool.IDevtool;
import com.pelnelio.architecture.ArchitectureId;
import com.pelnelio.architecture.ArchitectureModel;
import com.pelnelio.architecture.IArchitectureId;
import com.pelnelio.architecture.IStudioCompatibilityProvider;
import com.pelnelio.architecture.compatibility.ArchitectureIdProvider;
import com.pelnelio.architecture.converters.ArchitectureToPartsConverter;
import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.ss.compatibility.api.CompatibilityContext;
import com.pelnelio.ss.compatibility.api.CompatibilityEntity;
import com.pelnelio.ss.compatibility.api.ICompatibleExpression;

import java.util.Map;

/**
 * Does the host IDE's part: loads the architecture model, prints what it makes of an architecture
 * id and, given a compatibility expression, whether the id's context satisfies it.
 * Arguments: an architecture id, then optionally an expression such as "arch:efr32~family[M]".
 */
public class ArchitectureExample {

	public static void main(String[] args) {
		IArchitectureId id = ArchitectureId.get(args[0]);
		if (ArchitectureModel.instance().architecture(id) == null) {
			System.out.println(id + ": unknown architecture");
			return;
		}
		System.out.println("description:  " + id.description());
		System.out.println("target chip:  " + id.targetChip());
		// targetBoard can be null, so the board is printed as null instead of calling id() on it.
		System.out.println("target board: " + (id.targetBoard() == null ? null : id.targetBoard().id()));
		System.out.println("devtools:     " + TextUtils.catenateStrings(id.devtools(), " ", IDevtool::id));
		IStudioCompatibilityProvider compatibility = id.compatibility();
		System.out.println("part compat:  " + compatibility.part());
		System.out.println("board compat: " + compatibility.board());
		System.out.println("toolchains:   " + compatibility.toolchain());
		System.out.println("best part:    " + ArchitectureToPartsConverter.findBestPartId(id));

		if (args.length > 1) {
			// A null type leaves the provider to read the type from a prefix in the text, such as
			// "arch:"; text it does not take as an architecture expression comes back as null.
			ICompatibleExpression expression = new ArchitectureIdProvider().getProvider().getExpression(null, args[1]);
			if (expression == null) {
				System.out.println(args[1] + ": not an architecture expression");
				return;
			}
			// The context mirrors what the model resolved: the chip goes under namespace "part"
			// with key "id", the board under "board" with key "id", and each devtool adds one
			// "toolchain" entity with key "name". These are the keys ContextToArchConverter reads
			// in the expression tests.
			CompatibilityContext context = new CompatibilityContext();
			// Chip and board are added only when resolved, so an id with neither leaves those
			// namespaces empty.
			if (id.targetChip() != null) {
				context.add("part", new CompatibilityEntity(Map.of("id", id.targetChip().architectureId())));
			}
			if (id.targetBoard() != null) {
				context.add("board", new CompatibilityEntity(Map.of("id", id.targetBoard().id())));
			}
			for (IDevtool devtool : id.devtools()) {
				context.add("toolchain", new CompatibilityEntity(Map.of("name", devtool.id())));
			}
			System.out.println("expression:   " + expression.expression());
			// The three checks are separate: the expression tests show a context whose board is
			// excluded failing isCompatible while still passing isRelated.
			System.out.println("compatible:   " + expression.isCompatible(context));
			System.out.println("related:      " + expression.isRelated(context));
			System.out.println("applicable:   " + expression.isApplicable(context));
		}
	}
}
